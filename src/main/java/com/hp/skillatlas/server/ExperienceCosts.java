/*
 * Treats a player's experience as one long point total, computed through ExperienceMath, so that
 * costs and refunds can be applied as point amounts. spend posts Forge's XpChange event before
 * deducting and fails if a listener cancels it or changes the amount. Both spend and refund write
 * through set, which rebuilds the level, level progress and total from the new balance.
 */
package com.hp.skillatlas.server;

import com.hp.skillatlas.data.ExperienceMath;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerXpEvent;

public final class ExperienceCosts {
    private ExperienceCosts() {}

    public static long available(Player player) {
        return ExperienceMath.available(player.f_36078_, player.f_36080_, player.m_36323_());
    }

    public static boolean spend(ServerPlayer player, int amount) {
        long balance = available(player);
        // Negative or unaffordable amounts are rejected. Zero succeeds without firing an event.
        if (amount < 0 || balance < amount) return false;
        if (amount == 0) return true;
        PlayerXpEvent.XpChange event = new PlayerXpEvent.XpChange(player, -amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() != -amount) return false;
        // The balance is read again because event listeners may have changed the player's
        // experience.
        balance = available(player);
        if (balance < amount) return false;
        set(player, balance - amount);
        return true;
    }

    public static void refund(ServerPlayer player, long amount) {
        // The sum saturates at Long.MAX_VALUE instead of overflowing.
        long balance = available(player);
        set(player, balance > Long.MAX_VALUE - amount ? Long.MAX_VALUE : balance + amount);
    }

    private static void set(ServerPlayer player, long balance) {
        int level = ExperienceMath.levelFor(balance);
        player.m_9174_(level);
        // The points left over above the level's base amount become the progress within the level,
        // and the total is capped at Integer.MAX_VALUE.
        player.m_8985_((int) (balance - ExperienceMath.atLevel(level)));
        player.f_36079_ = (int) Math.min(Integer.MAX_VALUE, balance);
    }
}
