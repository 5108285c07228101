// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> f_268549_ = TagKey.m_203882_(Registries.key("damage_type"), new ResourceLocation("is_fall"));
}
