/*
 * Records the mouse position at the start of each render of the enchanting screen. It then swaps
 * the tooltip lines passed to renderComponentTooltip for the list returned by
 * EnchantingTooltip.expand, which receives the menu, that mouse position and the screen's left and
 * top edges.
 */
package com.hp.skillatlas.mixin;

import com.hp.skillatlas.client.EnchantingTooltip;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnchantmentScreen.class)
public abstract class EnchantmentScreenMixin {
    /**
     * Kept in fields because the ModifyArg handler receives only the list argument, not the render
     * parameters.
     */
    @Unique
    private int skillAtlas$mouseX;
    @Unique
    private int skillAtlas$mouseY;

    @Inject(method = "render", at = @At("HEAD"))
    private void skillAtlas$mouse(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        skillAtlas$mouseX = mouseX;
        skillAtlas$mouseY = mouseY;
    }

    /**
     * Index 1 is the List of tooltip lines in the renderComponentTooltip call.
     */
    @ModifyArg(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;renderComponentTooltip(Lnet/minecraft/client/gui/Font;Ljava/util/List;II)V"
            ),
            index = 1
    )
    private List<Component> skillAtlas$allEnchantments(List<Component> original) {
        EnchantmentScreen screen = (EnchantmentScreen) (Object) this;
        return EnchantingTooltip.expand(
                screen.m_6262_(),
                original,
                skillAtlas$mouseX,
                skillAtlas$mouseY,
                screen.getGuiLeft(),
                screen.getGuiTop()
        );
    }
}
