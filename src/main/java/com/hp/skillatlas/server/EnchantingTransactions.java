/*
 * Wraps an enchanting-table action so that skill bonuses apply after it runs: lapis saving, an
 * experience refund and a chance to copy the result item. It copies the input and lapis slots and
 * records the experience total and enchantment seed. It then runs the action and counts it as an
 * enchant only if the seed or the input stack changed. Non-server players, players with the
 * ability flag checked below, and players whose three attributes are all zero or less get only the
 * plain action.
 */
package com.hp.skillatlas.server;

import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.SkillAttributes;
import com.hp.skillatlas.data.ExperienceMath;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class EnchantingTransactions {
    private EnchantingTransactions() {}

    public static void run(Player player, EnchantmentMenu menu, ContainerLevelAccess access, BiConsumer<Level, BlockPos> action) {
        access.m_39292_((level, position) -> {
            if (!(player instanceof ServerPlayer serverPlayer) || player.m_150110_().f_35937_) {
                action.accept(level, position);
                return;
            }
            double lapisSaving = SkillAttributes.value(player, SkillAttributes.LAPIS_SAVING);
            double refund = SkillAttributes.value(player, SkillAttributes.ENCHANTING_REFUND);
            double copy = SkillAttributes.value(player, SkillAttributes.BOOK_COPY);
            if (lapisSaving <= 0D && refund <= 0D && copy <= 0D) {
                action.accept(level, position);
                return;
            }
            // Copies are taken because the action changes the slot stacks in place, and the before
            // and after states are compared afterward.
            ItemStack beforeInput = menu.m_38853_(0).m_7993_().m_41777_();
            ItemStack beforeLapis = menu.m_38853_(1).m_7993_().m_41777_();
            long experienceBefore = ExperienceCosts.available(player);
            int seedBefore = player.m_36322_();
            action.accept(level, position);
            ItemStack afterInput = menu.m_38853_(0).m_7993_();
            // If neither the seed nor the input changed, the click did not enchant, so no bonus is
            // granted.
            if (seedBefore == player.m_36322_() && ItemStack.m_150942_(beforeInput, afterInput)) {
                return;
            }
            ItemStack afterLapis = menu.m_38853_(1).m_7993_();
            // The lapis is restored only when slot 1 held lapis before, now holds the same item or
            // is empty, its count dropped, and a roll falls below lapisSaving percent. For
            // example, lapisSaving 25 restores with a 25% chance. The whole pre-action stack is
            // put back.
            if (beforeLapis.m_150930_(Items.f_42534_) && (afterLapis.m_41619_() || ItemStack.m_150942_(beforeLapis, afterLapis))
                && beforeLapis.m_41613_() > afterLapis.m_41613_() && lapisSaving > 0D
                && player.m_217043_().m_188500_() < lapisSaving / 100D) {
                menu.m_38853_(1).m_5852_(beforeLapis);
            }
            // Clamped at zero so that an experience gain during the action never yields a negative
            // refund.
            long spent = Math.max(0L, experienceBefore - ExperienceCosts.available(player));
            long returned = ExperienceMath.percentageRefund(spent, refund);
            if (returned > 0L) {
                ExperienceCosts.refund(serverPlayer, returned);
            }
            // A copy needs the input to have changed from the item type checked before the action
            // to the one checked after it, and a roll below copy percent.
            boolean duplicated = beforeInput.m_150930_(Items.f_42517_) && afterInput.m_150930_(Items.f_42690_)
                && copy > 0D && player.m_217043_().m_188500_() < copy / 100D;
            if (duplicated) {
                ItemStack extra = afterInput.m_41777_();
                extra.m_41764_(1);
                // If the inventory cannot take the copy, it is dropped at the player instead.
                if (!player.m_150109_().m_36054_(extra) && !extra.m_41619_()) {
                    player.m_36176_(extra, false);
                }
            }
            // Pushes the restored lapis and other slot changes out to the client.
            menu.m_38946_();
            SkillAtlas.LOGGER.debug(
                "Enchanting major bonuses: player={}, experienceSpent={}, experienceRefunded={}, bookCopied={}",
                player.m_6302_(), spent, returned, duplicated
            );
        });
    }
}
