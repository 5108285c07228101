// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ForgeMod {
    /**
     * Bound at class load here; Forge's fills in during registry events.
     */
    public static final RegistryObject<Attribute> ENTITY_GRAVITY = new RegistryObject<>(new ResourceLocation("forge", "entity_gravity"),
            ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("forge", "entity_gravity"),
                    new RangedAttribute("forge.entity_gravity", 0.08D, -8.0D, 8.0D)));
}
