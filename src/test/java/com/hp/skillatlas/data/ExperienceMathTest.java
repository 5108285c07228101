/*
 * Checks that ExperienceMath.levelFor and atLevel invert each other, that available rebuilds a
 * total from a level plus a progress fraction, and that atLevel saturates instead of overflowing.
 */
package com.hp.skillatlas.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ExperienceMathTest {

    @Test
    void levelAndPointsRoundTrip() {
        assertEquals(1395, ExperienceMath.atLevel(30));
        for (long total : new long[] {0, 6, 7, 351, 352, 1394, 1395, 1507, 123456789L, 1L << 40}) {
            int level = ExperienceMath.levelFor(total);
            long start = ExperienceMath.atLevel(level);
            // needed is the span of the level reached: for total 1395, level 30 starts at 1395, so
            // rest is 0.
            int needed = (int) (ExperienceMath.atLevel(level + 1) - start);
            long rest = total - start;
            assertEquals(true, rest >= 0 && rest < needed, "total " + total);
            assertEquals(total, ExperienceMath.available(level, (float) rest / needed, needed));
        }
        for (int level : new int[] {1, 15, 16, 29, 30, 31, 1000, 100000}) {
            assertEquals(level, ExperienceMath.levelFor(ExperienceMath.atLevel(level)));
            // One point below a level's start must still report the previous level.
            assertEquals(level - 1, ExperienceMath.levelFor(ExperienceMath.atLevel(level) - 1), "level " + level);
        }
    }

    @Test
    void saturates() {
        assertEquals(Long.MAX_VALUE, ExperienceMath.atLevel(Integer.MAX_VALUE));
        assertEquals(ExperienceMath.levelFor(Long.MAX_VALUE - 1), ExperienceMath.levelFor(Long.MAX_VALUE));
    }
}
