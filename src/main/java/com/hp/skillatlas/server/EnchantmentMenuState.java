package com.hp.skillatlas.server;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

/**
 * Extra enchanting menu state. Options rolls the enchantments of one offer; preview is the last
 * preview sent to (server) or received by (client) the menu, never null.
 */
public interface EnchantmentMenuState {
    List<EnchantmentInstance> skillAtlas$options(ItemStack stack, int slot, int cost);

    CompoundTag skillAtlas$preview();

    void skillAtlas$preview(CompoundTag preview);
}
