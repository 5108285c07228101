// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
    public Component m_19482_() {
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(this);
        return Component.m_237115_(id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_());
    }
}
