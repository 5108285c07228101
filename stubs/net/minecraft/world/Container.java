// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    ItemStack m_8020_(int slot);

    void setItem(int slot, ItemStack stack);
}
