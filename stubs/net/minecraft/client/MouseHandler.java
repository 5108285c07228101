// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.client;

// Cursor position in screen pixels.
public class MouseHandler {
    public double x, y;

    public double m_91589_() {
        return x;
    }

    public double m_91594_() {
        return y;
    }
}
