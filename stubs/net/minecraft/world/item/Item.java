// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    public final int maxStackSize;
    /**
     * Tags here are a plain set filled by hand; in Minecraft they come from the registry holder
     * once data loads.
     */
    public final Set<TagKey<Item>> tags = new HashSet<>();

    public Item(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public Component m_41466_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return Component.m_237115_(id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_());
    }
}
