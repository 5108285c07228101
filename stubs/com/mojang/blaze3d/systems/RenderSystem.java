// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

// Draws nothing; keeps the scissor (framebuffer pixels, y from the bottom) so clipped text is not listed.
public final class RenderSystem {
    public static int[] scissor;

    public static void enableScissor(int x, int y, int w, int h) {
        scissor = new int[] {x, y, w, h};
    }

    public static void disableScissor() {
        scissor = null;
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }

    public static void depthMask(boolean write) {
    }

    public static void clear(int mask, boolean onOsx) {
    }
}
