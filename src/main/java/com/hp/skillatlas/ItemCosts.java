/*
 * Checks, reads and removes item costs against an Inventory. Each public method joins two
 * inventory lists into one slot list. It resolves each cost's item id and optional NBT string,
 * then hands slot counts and a per-cost slot matcher to ItemPlan.plan, which returns per-slot
 * amounts or null. has only tests whether a plan exists, owned returns the per-cost amounts in
 * got, and consume shrinks the same stack objects the inventory holds.
 */
package com.hp.skillatlas;

import com.hp.skillatlas.data.ItemCost;
import com.hp.skillatlas.data.ItemPlan;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemCosts {

    // Parsed NBT strings; failed parses are cached as empty.
    private static final Map<String, Optional<CompoundTag>> TAGS = new ConcurrentHashMap<>();

    private ItemCosts() {
    }

    /**
     * A null location from an unparsable id, or an unregistered id, yields the fallback
     * Items.f_41852_, which plan's matcher treats as matching no slot.
     */
    public static Item item(String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl == null || !ForgeRegistries.ITEMS.containsKey(rl)) {
            return Items.f_41852_;
        }
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        return item == null ? Items.f_41852_ : item;
    }

    public static CompoundTag tag(String nbt) {
        // The cache is dropped whole once it passes 1024 entries instead of evicting single
        // entries. Callers get null for an NBT string that failed to parse.
        if (TAGS.size() > 1024) TAGS.clear();
        return TAGS.computeIfAbsent(nbt, s -> {
            try {
                return Optional.of(TagParser.m_129359_(s));
            } catch (CommandSyntaxException e) {
                return Optional.empty();
            }
        }).orElse(null);
    }

    private static List<ItemStack> slots(Inventory inventory) {
        // Order matters: position s here is position s in plan's result, and consume shrinks
        // stacks by that position. The list holds references to the inventory's own stacks.
        List<ItemStack> out = new ArrayList<>(inventory.f_35974_.size() + inventory.f_35976_.size());
        out.addAll(inventory.f_35974_);
        out.addAll(inventory.f_35976_);
        return out;
    }

    // Returns the amount to take from each slot, or null if the costs cannot be met.
    private static int[] plan(List<ItemStack> slots, List<ItemCost> costs, int[] got) {
        Item[] items = new Item[costs.size()];
        CompoundTag[] tags = new CompoundTag[costs.size()];
        for (int i = 0; i < costs.size(); i++) {
            ItemCost c = costs.get(i);
            items[i] = item(c.item);
            // An empty nbt string means any tag is accepted. A non-empty one that fails to parse
            // disables the cost by swapping in the fallback item, so no slot can satisfy it.
            if (!c.nbt.isEmpty()) {
                tags[i] = tag(c.nbt);
                if (tags[i] == null) {
                    items[i] = Items.f_41852_;
                }
            }
        }

        int[] counts = new int[slots.size()];
        boolean[] plain = new boolean[slots.size()];
        for (int s = 0; s < slots.size(); s++) {
            ItemStack stack = slots.get(s);
            // Slots failing the m_41619_ check keep count 0 and plain false. plain is true only
            // for stacks whose tag is null.
            if (!stack.m_41619_()) {
                counts[s] = stack.m_41613_();
                plain[s] = stack.m_41783_() == null;
            }
        }

        return ItemPlan.plan(costs, counts, plain, (costIndex, slotIndex) -> {
            ItemStack stack = slots.get(slotIndex);
            if (items[costIndex] == Items.f_41852_ || !stack.m_150930_(items[costIndex])) {
                return false;
            }
            // A cost without NBT accepts tagged and untagged stacks alike. A cost with NBT needs
            // an equal tag, so a stack whose tag has one extra key fails.
            if (tags[costIndex] == null) {
                return true;
            }
            return tags[costIndex].equals(stack.m_41783_());
        }, got);
    }

    public static boolean has(Inventory inventory, List<ItemCost> costs) {
        // An empty cost list is always met and skips the inventory scan.
        if (costs.isEmpty()) {
            return true;
        }
        return plan(slots(inventory), costs, new int[costs.size()]) != null;
    }

    public static int[] owned(Inventory inventory, List<ItemCost> costs) {
        int[] got = new int[costs.size()];
        if (costs.isEmpty()) {
            return got;
        }
        // plan's return value is ignored here. got is returned either way, and it is all zeros for
        // an empty cost list.
        plan(slots(inventory), costs, got);
        return got;
    }

    public static boolean consume(Inventory inventory, List<ItemCost> costs) {
        if (costs.isEmpty()) {
            return true;
        }
        List<ItemStack> slots = slots(inventory);
        // Nothing is removed unless a full plan exists, so a failed consume leaves every stack
        // unchanged.
        int[] used = plan(slots, costs, new int[costs.size()]);
        if (used == null) {
            return false;
        }
        for (int s = 0; s < used.length; s++) {
            if (used[s] > 0) {
                slots.get(s).m_41774_(used[s]);
            }
        }
        inventory.m_6596_();
        return true;
    }
}
