// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    // Not named by the mod: the state of every empty position.
    public static final Block AIR = register("air", new Block());
    public static final Block f_50069_ = register("stone", new Block());
    // Not named by the mod: an ore and a crop to mine, a bush to pick.
    public static final Block COAL_ORE = register("coal_ore", new Block());
    public static final Block WHEAT = register("wheat", new CropBlock(Items.WHEAT_SEEDS, Items.WHEAT));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock());

    static {
        COAL_ORE.drop = Items.f_42413_;
        COAL_ORE.experience = 2;
        COAL_ORE.tags.add(Tags.Blocks.ORES);
    }

    private static Block register(String name, Block block) {
        return ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
    }
}
