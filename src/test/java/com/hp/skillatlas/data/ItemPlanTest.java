/*
 * Checks ItemPlan.plan on a fixed four-slot inventory, using a matcher where an untagged cost
 * accepts any stack of its item and a tagged cost accepts only the exact tag. plan returns how
 * much to take from each slot, or null, and fills got with what each cost could collect.
 */
package com.hp.skillatlas.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class ItemPlanTest {
    // Slots hold: 0 = 3 plain iron, 1 = 5 iron tagged {a}, 2 = 4 plain iron, 3 = 9 bread.
    private static final String[] ITEM = {"iron", "iron", "iron", "bread"};
    private static final String[] TAG = {"", "{a}", "", ""};
    private static final int[] COUNTS = {3, 5, 4, 9};
    private static final boolean[] PLAIN = {true, false, true, true};

    private static int[] plan(List<ItemCost> costs, int[] got) {
        return ItemPlan.plan(costs, COUNTS, PLAIN, (c, s) -> costs.get(c).item.equals(ITEM[s])
                && (costs.get(c).nbt.isEmpty() || costs.get(c).nbt.equals(TAG[s])), got);
    }

    @Test
    void tagsMatchExactlyAndPlainStacksPayFirst() {
        int[] got = new int[2];
        // Plain iron pays from slots 0 and 2 first (3+4), then 2 from slot 1; the tagged cost
        // takes 2 more there, giving 4.
        assertArrayEquals(new int[] {3, 4, 4, 0},
                plan(List.of(new ItemCost("iron", 9, ""), new ItemCost("iron", 2, "{a}")), got));
        assertArrayEquals(new int[] {9, 2}, got);
    }

    @Test
    void unmetPlanIsNullAndTakesNothing() {
        int[] got = new int[3];
        // 12 iron in all, but the tagged cost claims 5 and no stack pays twice.
        assertNull(plan(List.of(new ItemCost("iron", 5, "{a}"), new ItemCost("iron", 8, ""),
                new ItemCost("bread", 2, "{b}")), got));
        assertArrayEquals(new int[] {5, 7, 0}, got);
        assertArrayEquals(new int[] {3, 5, 4, 9}, COUNTS);
    }
}
