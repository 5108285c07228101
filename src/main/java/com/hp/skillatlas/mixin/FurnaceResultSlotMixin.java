/*
 * At the head of checkTakeAchievements on a furnace result slot, reports the taken item to
 * PointTracker as a SMELT rule. It does this only for server players and only when f_39540_ is
 * positive.
 */
package com.hp.skillatlas.mixin;

import com.hp.skillatlas.data.RuleType;
import com.hp.skillatlas.server.PointTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.FurnaceResultSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FurnaceResultSlot.class)
public abstract class FurnaceResultSlotMixin {
    @Shadow @Final private Player f_39539_;
    @Shadow private int f_39540_;

    @Inject(method = "checkTakeAchievements", at = @At("HEAD"))
    private void skillAtlas$smelted(ItemStack stack, CallbackInfo ci) {
        if (f_39540_ > 0 && f_39539_ instanceof ServerPlayer serverPlayer && !stack.m_41619_()) {
            // The reported stack takes its amount from f_39540_, not from the stack passed in.
            ItemStack taken = stack.m_41777_();
            taken.m_41764_(f_39540_);
            PointTracker.item(serverPlayer, RuleType.SMELT, taken);
        }
    }
}
