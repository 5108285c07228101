// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

// Not named by the mod: the vanilla attribute behind the maximum health it reads.
public final class Attributes {
    public static final Attribute MAX_HEALTH = ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("generic.max_health"),
            new RangedAttribute("attribute.name.generic.max_health", 20.0D, 1.0D, 1024.0D));
}
