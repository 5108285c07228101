// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

// Not named by the mod: the effects the default atlas rewards.
public final class MobEffects {
    public static final MobEffect SPEED = register("speed");
    public static final MobEffect POISON = register("poison");

    private static MobEffect register(String name) {
        return ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation(name), new MobEffect());
    }
}
