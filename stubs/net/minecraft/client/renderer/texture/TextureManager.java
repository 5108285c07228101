// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

// Holds no textures: every look-up gives the fallback.
public class TextureManager {
    public AbstractTexture m_174786_(ResourceLocation id, AbstractTexture fallback) {
        return fallback;
    }

    public void m_118513_(ResourceLocation id) {
    }
}
