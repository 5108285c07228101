package com.hp.skillatlas.data;

/**
 * Experience totals the game's way: a level L needs 7+2L points below 15, 37+5(L-15) up to 29
 * and 112+9(L-30) from 30. Totals are longs and saturate instead of wrapping.
 */
public final class ExperienceMath {

    private ExperienceMath() {
    }

    /** Total points of a player at the given level with the given progress into the next one. */
    public static long available(int level, float progress, int neededForNext) {
        long points = Math.max(0L, Math.round((double) progress * neededForNext));
        long base = atLevel(level);
        return base > Long.MAX_VALUE - points ? Long.MAX_VALUE : base + points;
    }

    /** Points needed to reach the start of a level from zero; Long.MAX_VALUE when that overflows. */
    public static long atLevel(int level) {
        long l = Math.max(0, level);
        if (l <= 15) return l * l + 6 * l;
        if (l <= 30) {
            long k = l - 15;
            return 315 + 37 * k + 5 * (k * (k - 1) / 2);
        }
        long m = l - 30;
        long half = m * (m - 1) / 2;
        long rest = 1395 + 112 * m;
        return half > (Long.MAX_VALUE - rest) / 9 ? Long.MAX_VALUE : rest + 9 * half;
    }

    /** The highest level whose start a total reaches. */
    public static int levelFor(long total) {
        int lo = 0;
        int hi = Integer.MAX_VALUE;
        while (lo < hi) {
            int mid = (int) (((long) lo + hi + 1) / 2);
            long at = atLevel(mid);
            if (at < Long.MAX_VALUE && at <= total) lo = mid; else hi = mid - 1;
        }
        return lo;
    }

    /** The part of spent experience a percentage gives back, rounded down. */
    public static long percentageRefund(long spent, double percent) {
        return spent <= 0 || percent <= 0 ? 0L : (long) Math.floor(spent * percent / 100.0);
    }
}
