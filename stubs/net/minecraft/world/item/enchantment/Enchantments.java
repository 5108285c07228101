// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Enchantments {
    public static final Enchantment f_44985_ = register("silk_touch");
    public static final Enchantment f_44987_ = register("fortune");

    private static Enchantment register(String name) {
        return ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation(name), new Enchantment());
    }
}
