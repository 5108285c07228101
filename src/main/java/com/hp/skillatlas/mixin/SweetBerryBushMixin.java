package com.hp.skillatlas.mixin;

import com.hp.skillatlas.server.FarmingBonuses;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Berries picked by hand are popped by FarmingBonuses.berries instead of the bush itself.
 */
@Mixin(SweetBerryBushBlock.class)
public abstract class SweetBerryBushMixin {
    @Redirect(
            method = "use",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/block/SweetBerryBushBlock;popResource(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/item/ItemStack;)V"
            )
    )
    private void skillAtlas$berries(
            Level level,
            BlockPos pos,
            ItemStack berries,
            BlockState state,
            Level useLevel,
            BlockPos usePos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit
    ) {
        // The state is still the one before picking, so a bush at age 2 or 3 counts as mature.
        FarmingBonuses.berries(state, level, pos, player, berries);
    }
}
