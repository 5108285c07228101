// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;

// Drops nothing yet.
public class LootTable {
    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        return new ObjectArrayList<>();
    }
}
