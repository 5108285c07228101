package com.hp.skillatlas.server;

import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.SkillAttributes;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Detects harvests of mature crops, forwards them to the point tracker and
 * awards the {@link SkillAttributes#HARVEST_EXPERIENCE} bonus.
 */
public final class HarvestRewards {

    private HarvestRewards() {
    }

    /** Whether the block state is a fully grown, harvestable crop. */
    public static boolean mature(BlockState state) {
        // CropBlock decides maturity itself; the other crop types compare their age property, and
        // any value at or above the threshold counts as mature.
        if (state.m_60734_() instanceof CropBlock crop) {
            return crop.m_52307_(state);
        }
        if (state.m_60734_() instanceof NetherWartBlock) {
            return state.m_61143_(NetherWartBlock.f_54967_) >= 3;
        }
        if (state.m_60734_() instanceof CocoaBlock) {
            return state.m_61143_(CocoaBlock.f_51736_) >= 2;
        }
        if (state.m_60734_() instanceof SweetBerryBushBlock) {
            return state.m_61143_(SweetBerryBushBlock.f_57244_) >= 2;
        }
        return false;
    }

    /** Awards point progress and the reward attribute bonus after a harvest. */
    public static void harvest(ServerPlayer player, BlockState state) {
        // Immature crops give neither points nor experience. PointTracker.harvest applies
        // COUNT_CREATIVE itself; only the experience bonus is refused to these players here.
        if (!mature(state)) {
            return;
        }
        PointTracker.harvest(player, state);
        if (player instanceof FakePlayer || player.m_7500_() || player.m_5833_()) {
            return;
        }
        double experience = SkillAttributes.value(player, SkillAttributes.HARVEST_EXPERIENCE);
        if (experience > 0) {
            // roll turns the double attribute value into the int amount passed on, using the
            // player's random source.
            int amount = SkillAttributes.roll(experience, player.m_217043_());
            player.m_6756_(amount);
            SkillAtlas.LOGGER.debug("Crop harvest experience for {}: {} points",
                    player.m_36316_().getName(), amount);
        }
    }

}
