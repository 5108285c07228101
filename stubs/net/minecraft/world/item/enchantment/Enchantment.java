// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantment {
    /**
     * Always adds the level; Minecraft omits it for one-level enchantments.
     */
    public Component m_44700_(int level) {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(this);
        return Component.m_237115_(id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.m_135815_())
                .m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
    }
}
