// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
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

    private Items() {
    }

    private static Item register(String name, int maxStackSize) {
        return ForgeRegistries.ITEMS.register(new ResourceLocation(name), new Item(maxStackSize));
    }
}
