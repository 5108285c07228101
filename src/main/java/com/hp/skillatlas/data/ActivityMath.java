package com.hp.skillatlas.data;

public final class ActivityMath {

    private ActivityMath() {
    }

    /** One level more, up to maximum, when roll (0..1) falls under chance percent. */
    public static int boostedEnchantmentLevel(int level, double chance, double roll, int maximum) {
        return roll < chance / 100.0 ? Math.min(maximum, level + 1) : level;
    }
}
