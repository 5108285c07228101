/*
 * Lets FarmingBonuses rewrite the drop list of each call to the Block.getDrops overload that takes
 * the breaking entity and tool. The injection runs at RETURN, so the game's own list is built
 * first. The list FarmingBonuses.drops returns for the state, level, position and entity then
 * replaces it.
 */
package com.hp.skillatlas.mixin;

import com.hp.skillatlas.server.FarmingBonuses;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passes the drops computed with the breaking entity through FarmingBonuses.drops.
 */
@Mixin(Block.class)
public abstract class CropDropsMixin {
    /**
     * Mixin allows setReturnValue at RETURN only when cancellable is true.
     */
    @Inject(
            method = "getDrops(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/entity/BlockEntity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/item/ItemStack;)Ljava/util/List;",
            at = @At("RETURN"),
            cancellable = true
    )
    private static void skillAtlas$drops(
            BlockState state,
            ServerLevel level,
            BlockPos pos,
            BlockEntity blockEntity,
            Entity entity,
            ItemStack tool,
            CallbackInfoReturnable<List<ItemStack>> cir
    ) {
        // The game's list is read from the callback and handed over; the tool argument is not
        // passed on.
        cir.setReturnValue(FarmingBonuses.drops(state, level, pos, entity, cir.getReturnValue()));
    }
}
