// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.EnchantmentMenu;

public class EnchantmentScreen extends Screen {
    private final EnchantmentMenu menu;
    /**
     * These stay 0 until set, unlike the game, which centres them in init.
     */
    public int left, top;

    public EnchantmentScreen(EnchantmentMenu menu) {
        super(Component.m_237119_());
        this.menu = menu;
    }

    public EnchantmentMenu m_6262_() {
        return menu;
    }

    public int getGuiLeft() {
        return left;
    }

    public int getGuiTop() {
        return top;
    }
}
