// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Screen {
    public int f_96543_;
    public int f_96544_;

    /**
     * The title is dropped here, unlike Minecraft's Screen, which keeps it.
     */
    protected Screen(Component title) {
    }

    // Modifiers: the left key held (GLFW codes 340-342), as Minecraft's input holds it.
    private static boolean held(int key) {
        // Minecraft also counts the right shift, ctrl and alt keys (344 to 346); this stub checks
        // only the left ones.
        return InputConstants.m_84830_(Minecraft.m_91087_().m_91268_().m_85439_(), key);
    }

    public static boolean m_96638_() {
        return held(340);
    }

    public static boolean m_96637_() {
        return held(341);
    }

    public static boolean m_96639_() {
        return held(342);
    }

    // Opening: the size in GUI pixels, then init.
    public void open(int width, int height) {
        f_96543_ = width;
        f_96544_ = height;
        m_7856_();
    }

    protected void m_7856_() {
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    public boolean m_6375_(double x, double y, int button) {
        return false;
    }

    public boolean m_6348_(double x, double y, int button) {
        return false;
    }

    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        return false;
    }

    public void m_94757_(double x, double y) {
    }

    public boolean m_6050_(double x, double y, double delta) {
        return false;
    }

    /**
     * Escape does not close the screen here, unlike the game's Screen, which closes it on Escape.
     */
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        return false;
    }

    public boolean m_5534_(char c, int modifiers) {
        return false;
    }

    public void m_86600_() {
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_7861_() {
    }

    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }
}
