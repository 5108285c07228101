/*
 * Adds farming skill bonuses to harvests: extra yield on crop drops, and automatic replanting from
 * a matching seed. drops rewrites block drop lists, and berries handles single picked berry
 * stacks, which get yield but no replanting. Both paths require an eligible player, the game rule
 * checked at the call site, and no snapshot restore in progress. Otherwise the original drops pass
 * through unchanged.
 */
package com.hp.skillatlas.server;

import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.SkillAttributes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.util.FakePlayer;

public final class FarmingBonuses {
    private FarmingBonuses() {}

    /**
     * Eligible means a real server player (not a FakePlayer) who is neither creative nor
     * spectator, harvesting a state that HarvestRewards considers mature.
     */
    private static boolean eligible(Player player, BlockState state) {
        return player instanceof ServerPlayer && !(player instanceof FakePlayer)
            && !player.m_7500_() && !player.m_5833_() && HarvestRewards.mature(state);
    }

    /**
     * Returns the caller's list as is when nothing applies. Otherwise it works on a new copy, so
     * the original list is never modified.
     */
    public static List<ItemStack> drops(BlockState state, ServerLevel level, BlockPos position, Entity entity, List<ItemStack> original) {
        if (!(entity instanceof ServerPlayer player) || !eligible(player, state)
            || !level.m_46469_().m_46207_(GameRules.f_46136_) || level.restoringBlockSnapshots) return original;
        double yield = SkillAttributes.value(player, SkillAttributes.HARVEST_YIELD);
        boolean replant = SkillAttributes.value(player, SkillAttributes.CROP_REPLANTING) > 0D;
        if (yield <= 0D && !replant) return original;
        List<ItemStack> drops = new ArrayList<>(original);
        increaseYield(player, drops, yield);
        if (replant) replant(player, state, level, position, drops);
        return drops;
    }

    /**
     * For each non-seed stack, the expected extra count is its count times amount/100. For
     * example, 3 items at 50 gives 1.5, which SkillAttributes.roll turns into a whole number.
     * Extras are split into stacks no larger than the max stack size (at least 1). They are added
     * after the loop so that new stacks are not themselves boosted.
     */
    private static void increaseYield(ServerPlayer player, List<ItemStack> drops, double amount) {
        if (amount <= 0D) return;
        List<ItemStack> extra = new ArrayList<>();
        for (ItemStack stack : drops) {
            if (stack.m_41619_() || stack.m_204117_(Tags.Items.SEEDS)) continue;
            int additional = SkillAttributes.roll(stack.m_41613_() * amount / 100D, player.m_217043_());
            while (additional > 0) {
                ItemStack added = stack.m_41777_();
                int count = Math.min(additional, Math.max(1, added.m_41741_()));
                added.m_41764_(count);
                extra.add(added);
                additional -= count;
            }
        }
        drops.addAll(extra);
    }

    private static void replant(ServerPlayer player, BlockState harvested, ServerLevel level, BlockPos position, List<ItemStack> drops) {
        BlockState replacement;
        // Only these four block types have a known age-0 replacement; any other block is not
        // replanted.
        if (harvested.m_60734_() instanceof CropBlock crop) replacement = crop.m_52289_(0);
        else if (harvested.m_60734_() instanceof NetherWartBlock) replacement = harvested.m_61124_(NetherWartBlock.f_54967_, 0);
        else if (harvested.m_60734_() instanceof CocoaBlock) replacement = harvested.m_61124_(CocoaBlock.f_51736_, 0);
        else if (harvested.m_60734_() instanceof SweetBerryBushBlock) replacement = harvested.m_61124_(SweetBerryBushBlock.f_57244_, 0);
        else return;
        // Replanting needs the position to be empty after the harvest, and the young state must be
        // able to survive there.
        if (!level.m_8055_(position).m_60795_() || !replacement.m_60710_(level, position)) return;
        ItemStack seed = harvested.m_60734_().m_7397_(level, position, harvested);
        if (seed.m_41619_()) return;
        // Drops are searched before two of the player's inventory lists, so a seed that just
        // dropped is used first. Shrinking that stack removes one item from what actually drops.
        List<ItemStack> candidates = new ArrayList<>(drops);
        candidates.addAll(player.m_150109_().f_35974_);
        candidates.addAll(player.m_150109_().f_35976_);
        for (ItemStack stack : candidates) {
            if (stack.m_41619_() || !stack.m_150930_(seed.m_41720_())) continue;
            // Flag 3 updates neighbours and sends the change to clients. One item is consumed only
            // if the block was actually placed.
            if (level.m_7731_(position, replacement, 3)) {
                stack.m_41774_(1);
                player.m_150109_().m_6596_();
                SkillAtlas.LOGGER.debug("Crop replanted: player={}, position={}, block={}", player.m_6302_(), position, replacement);
            }
            // Stops after the first matching stack even if placement failed, so at most one seed
            // is ever used.
            return;
        }
    }

    public static void berries(BlockState state, Level level, BlockPos position, Player player, ItemStack original) {
        if (!(player instanceof ServerPlayer serverPlayer) || !eligible(player, state)
            || !level.m_46469_().m_46207_(GameRules.f_46136_) || level.restoringBlockSnapshots) {
            // Ineligible picks drop the original stack exactly as given.
            Block.m_49840_(level, position, original);
            return;
        }
        List<ItemStack> drops = new ArrayList<>();
        drops.add(original);
        increaseYield(serverPlayer, drops, SkillAttributes.value(player, SkillAttributes.HARVEST_YIELD));
        for (ItemStack stack : drops) Block.m_49840_(level, position, stack);
    }
}
