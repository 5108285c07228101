package com.hp.skillatlas.data;

import java.util.Arrays;
import java.util.List;

/**
 * Decides which inventory slots pay which item costs. Costs with NBT are served first, from
 * stacks with exactly that tag; plain costs then take plain stacks before tagged ones, so
 * enchanted or named items are spent last. Each slot's count is shared, so a stack never pays
 * twice.
 */
public final class ItemPlan {

    /** Whether the stack in a slot is the item (and tag) a cost asks for. */
    @FunctionalInterface
    public interface Matcher {
        boolean matches(int costIndex, int slotIndex);
    }

    private ItemPlan() {
    }

    /**
     * Returns the amount to take from each slot, or null when some cost can't be met. got[i] is
     * set to how many of cost i were found, up to its count, in either case.
     */
    public static int[] plan(List<ItemCost> costs, int[] counts, boolean[] plain, Matcher matcher, int[] got) {
        int[] left = counts.clone();
        int[] used = new int[counts.length];
        boolean met = true;
        Arrays.fill(got, 0);
        // Pass 0 serves costs with NBT; passes 1 and 2 serve plain costs from plain, then tagged stacks.
        for (int pass = 0; pass < 3; pass++) {
            for (int c = 0; c < costs.size(); c++) {
                ItemCost cost = costs.get(c);
                if (cost.nbt.isEmpty() == (pass == 0)) continue;
                for (int s = 0; s < left.length && got[c] < cost.count; s++) {
                    if (left[s] <= 0 || (pass > 0 && plain[s] != (pass == 1)) || !matcher.matches(c, s)) continue;
                    int take = Math.min(left[s], cost.count - got[c]);
                    left[s] -= take;
                    used[s] += take;
                    got[c] += take;
                }
                if (pass != 1 && got[c] < cost.count) met = false;
            }
        }
        return met ? used : null;
    }
}
