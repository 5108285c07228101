// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Tags {
    public static final class Items {
        public static final TagKey<Item> RAW_MATERIALS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", "raw_materials"));
        public static final TagKey<Item> SEEDS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", "seeds"));
    }

    public static final class Blocks {
        public static final TagKey<Block> ORES = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", "ores"));
    }
}
