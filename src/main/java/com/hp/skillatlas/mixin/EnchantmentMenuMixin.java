/*
 * Extends the enchanting table menu through EnchantmentMenuState. It records the player who opened
 * the menu, exposes the menu's enchantment-list method and a preview tag, and hands the
 * button-click action to EnchantingTransactions. At the end of slotsChanged it has
 * EnchantingPreviews sync the preview. After each enchantment list is built, it may raise
 * enchantment levels according to the player's ENCHANTING_LEVEL_CHANCE attribute.
 */
package com.hp.skillatlas.mixin;

import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.SkillAttributes;
import com.hp.skillatlas.server.EnchantingBonuses;
import com.hp.skillatlas.server.EnchantingPreviews;
import com.hp.skillatlas.server.EnchantingTransactions;
import com.hp.skillatlas.server.EnchantmentMenuState;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantmentMenu.class)
public abstract class EnchantmentMenuMixin implements EnchantmentMenuState {
    /**
     * Random source of the menu, passed to EnchantingBonuses.apply.
     */
    @Shadow @Final private RandomSource f_39451_;
    @Unique
    private Player skillAtlas$player;

    @Override
    public List<EnchantmentInstance> skillAtlas$options(ItemStack stack, int slot, int cost) {
        // Lets other code build option lists through the menu's own method. The shadow body below
        // is only a stub, and calls reach the target class's method instead.
        return m_39471_(stack, slot, cost);
    }

    @Shadow
    private List<EnchantmentInstance> m_39471_(ItemStack stack, int slot, int cost) {
        throw new AssertionError();
    }

    @Unique
    private CompoundTag skillAtlas$preview = new CompoundTag();

    @Override
    public CompoundTag skillAtlas$preview() {
        return skillAtlas$preview;
    }

    @Override
    public void skillAtlas$preview(CompoundTag preview) {
        this.skillAtlas$preview = preview;
    }

    @Inject(method = "<init>(ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/inventory/ContainerLevelAccess;)V", at = @At("RETURN"))
    private void skillAtlas$owner(int id, Inventory inventory, ContainerLevelAccess access, CallbackInfo ci) {
        // Takes the player that owns the inventory given to the constructor.
        skillAtlas$player = inventory.f_35978_;
    }

    @Redirect(
            method = "clickMenuButton",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/inventory/ContainerLevelAccess;execute(Ljava/util/function/BiConsumer;)V"
            )
    )
    private void skillAtlas$transaction(ContainerLevelAccess access, BiConsumer<Level, BlockPos> action) {
        // Replaces the access.execute call in clickMenuButton, so EnchantingTransactions decides
        // how the original action is run.
        EnchantingTransactions.run(skillAtlas$player, (EnchantmentMenu) (Object) this, access, action);
    }

    @Inject(method = "slotsChanged", at = @At("TAIL"))
    private void skillAtlas$preview(Container container, CallbackInfo ci) {
        // Runs after the menu's own slotsChanged logic has finished.
        EnchantingPreviews.sync(skillAtlas$player, (EnchantmentMenu) (Object) this);
    }

    @Inject(method = "getEnchantmentList", at = @At("RETURN"), cancellable = true)
    private void skillAtlas$boostLevels(
            ItemStack stack,
            int slot,
            int cost,
            CallbackInfoReturnable<List<EnchantmentInstance>> cir
    ) {
        if (skillAtlas$player == null) return;

        double chance = SkillAttributes.value(skillAtlas$player, SkillAttributes.ENCHANTING_LEVEL_CHANCE);
        List<EnchantmentInstance> original = cir.getReturnValue();

        // A chance of 0 or less, or an empty list, leaves the original result unchanged.
        if (chance <= 0.0 || original.isEmpty()) return;

        List<EnchantmentInstance> boosted = EnchantingBonuses.apply(
                original,
                f_39451_,
                chance,
                stack.m_150930_(Items.f_42517_) ? 255 : 127
        );

        cir.setReturnValue(boosted);

        SkillAtlas.LOGGER.debug(
                "Enchanting level bonus: player={}, slot={}, chance={}, upgraded={}, total={}",
                skillAtlas$player.m_6302_(),
                slot,
                chance,
                boosted.stream().filter(entry -> !original.contains(entry)).count(),
                boosted.size()
        );
    }
}
