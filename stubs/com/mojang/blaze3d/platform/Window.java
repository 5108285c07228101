// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package com.mojang.blaze3d.platform;

// Framebuffer and screen are the same size; the GUI is that size divided by the GUI scale.
public class Window {
    public int width = 1280, height = 720;
    public double guiScale = 2;

    public long m_85439_() {
        return 0L;
    }

    public int m_85441_() {
        return width;
    }

    public int m_85442_() {
        return height;
    }

    public int m_85443_() {
        return width;
    }

    public int m_85444_() {
        return height;
    }

    public int m_85445_() {
        return (int) Math.ceil(width / guiScale);
    }

    public int m_85446_() {
        return (int) Math.ceil(height / guiScale);
    }

    public double m_85449_() {
        return guiScale;
    }
}
