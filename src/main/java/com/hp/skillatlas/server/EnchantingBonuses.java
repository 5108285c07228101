/*
 * Passes each enchantment entry's level through ActivityMath.boostedEnchantmentLevel with the
 * given chance and maximum.
 */
package com.hp.skillatlas.server;

import com.hp.skillatlas.data.ActivityMath;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

/** Randomly boosts enchantment levels, returning a new list and leaving the original one untouched. */
public final class EnchantingBonuses {

    private EnchantingBonuses() {
    }

    public static List<EnchantmentInstance> apply(
        List<EnchantmentInstance> original, RandomSource random, double chance, int maximum
    ) {
        // With no chance or no entries, the input list itself is returned and no random value is
        // drawn.
        if (chance <= 0 || original.isEmpty()) {
            return original;
        }

        List<EnchantmentInstance> result = new ArrayList<>(original.size());
        for (EnchantmentInstance entry : original) {
            // One random value is drawn per entry, in list order.
            int level = ActivityMath
                .boostedEnchantmentLevel(entry.f_44948_, chance, random.m_188500_(), maximum);
            // Entries whose level is unchanged are reused as is; others get a new instance keeping
            // f_44947_.
            result.add(
                level == entry.f_44948_
                    ? entry
                    : new EnchantmentInstance(entry.f_44947_, level)
            );
        }

        return result;
    }
}
