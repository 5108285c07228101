// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_41852_ = register("air", 64);
    public static final Item f_42517_ = register("book", 64);
    public static final Item f_42534_ = register("lapis_lazuli", 64);
    public static final Item f_42690_ = register("enchanted_book", 1);
    public static final Item f_42413_ = register("coal", 64);
    public static final Item f_42416_ = register("iron_ingot", 64);
    public static final Item f_42417_ = register("gold_ingot", 64);
    public static final Item f_42415_ = register("diamond", 64);
    public static final Item f_42127_ = register("barrier", 64);
    // Not named by the mod: what the default atlas and the host's lines use.
    public static final Item BREAD = register("bread", 64);
    public static final Item WHEAT = register("wheat", 64);
    public static final Item WHEAT_SEEDS = register("wheat_seeds", 64);
    public static final Item STONE = register("stone", 64);
    public static final Item COAL_ORE = register("coal_ore", 64);
    public static final Item COD = register("cod", 64);
    public static final Item SWEET_BERRIES = register("sweet_berries", 64);

    static {
        // Only this tag is bound here; in Forge, item tags come from data, and other items here,
        // such as coal_ore in forge:ores, carry tags too.
        WHEAT_SEEDS.tags.add(Tags.Items.SEEDS);
    }

    private static Item register(String name, int maxStackSize) {
        return ForgeRegistries.ITEMS.register(new ResourceLocation(name), new Item(maxStackSize));
    }
}
