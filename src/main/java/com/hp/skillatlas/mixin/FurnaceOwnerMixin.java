package com.hp.skillatlas.mixin;

import com.hp.skillatlas.server.FurnaceSkills;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Menu clicks go to FurnaceSkills, which binds a furnace to the player who adds input or fuel.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class FurnaceOwnerMixin {
    /**
     * Taken at the HEAD of a click and cleared at its RETURN; null for menus other than furnaces.
     */
    @Unique private FurnaceSkills.InputSnapshot skillAtlas$snapshot;

    @Inject(method = "clicked", at = @At("HEAD"))
    private void skillAtlas$beforeClick(int slot, int button, ClickType type, Player player, CallbackInfo ci) {
        skillAtlas$snapshot = FurnaceSkills.beforeClick((AbstractContainerMenu) (Object) this, player);
    }

    @Inject(method = "clicked", at = @At("RETURN"))
    private void skillAtlas$afterClick(int slot, int button, ClickType type, Player player, CallbackInfo ci) {
        FurnaceSkills.InputSnapshot snapshot = skillAtlas$snapshot;
        skillAtlas$snapshot = null;
        FurnaceSkills.afterClick(snapshot, player);
    }
}
