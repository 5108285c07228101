/*
 * Hooks the end of ServerPlayer.awardStat so that an award of any of six listed stats, under the
 * stat type Stats.f_12988_, passes the same amount to PointTracker.movement for that player.
 * Injecting at RETURN means the check runs after the original method has handled the stat.
 */
package com.hp.skillatlas.mixin;

import com.hp.skillatlas.server.PointTracker;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class MovementStatsMixin {
    /**
     * Set of the stat values checked on each award; Set.of throws on duplicate elements when the
     * class loads, so the six entries must stay distinct.
     */
    @Unique private static final Set<ResourceLocation> skillAtlas$movementStats = Set.of(
            Stats.f_12994_, Stats.f_12996_, Stats.f_12995_,
            Stats.f_12924_, Stats.f_13001_, Stats.f_12997_
    );

    @Inject(method = "awardStat(Lnet/minecraft/stats/Stat;I)V", at = @At("RETURN"))
    private void skillAtlas$movement(Stat<?> stat, int amount, CallbackInfo ci) {
        // Both tests must pass: the type is compared by identity with ==, and only values in the
        // set count, so every other stat goes through untouched.
        if (stat.m_12859_() == Stats.f_12988_ && skillAtlas$movementStats.contains(stat.m_12867_()))
            PointTracker.movement((ServerPlayer) (Object) this, amount);
    }
}
