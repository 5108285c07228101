// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.client.renderer;

// No shaders: nothing is drawn.
public class GameRenderer {
    public static ShaderInstance m_172811_() {
        return null;
    }

    public static ShaderInstance m_172814_() {
        return null;
    }
}
