/*
 * Draws GUI primitives by collecting quads in one static BufferBuilder and submitting them as a
 * single draw for each run of calls that share a mode (plain colour or textured) and a texture.
 * begin stores the GuiGraphics and the scale, and every drawing call reads that graphics object,
 * so drawing must happen between begin and end. A change of mode or texture flushes the pending
 * batch, as does every text, item, depth or clip call, so what appears on screen keeps the order
 * of the calls. Clip rectangles sit on a stack in framebuffer pixels, each one intersected with
 * its parent before it is applied as the scissor.
 */
package com.hp.skillatlas.client.ui;

import com.hp.skillatlas.SkillAtlas;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * Batched primitive drawing through a shared vertex buffer, with text drawn via {@code drawString} after
 * flushing the batch and raised in z above it.
 *
 * <p>All coordinates are in the GUI's scaled space; scissoring converts them to framebuffer pixels via
 * {@code scale}. {@link #texture} draws an arbitrary texture.
 */
public final class Gfx {

    /**
     * Texture used by every sprite and icon call, and the bound texture before any other is
     * chosen.
     */
    public static final ResourceLocation ATLAS = SkillAtlas.id("textures/gui/atlas.png");

    /**
     * NONE means no batch is open, COLOR means quads carry only position and colour, and TEX means
     * they also carry texture coordinates.
     */
    private static final int NONE = 0, COLOR = 1, TEX = 2;
    /**
     * Z offset added under all text so that it sorts above the quads, which are all emitted at z
     * 0.
     */
    private static final float TEXT_Z = 300F;

    /**
     * One buffer shared by every drawing call, so only one batch can be open at a time; ensure and
     * flush start it and end it.
     */
    private static final BufferBuilder BUF = new BufferBuilder(65536);
    private static GuiGraphics gui;
    private static double scale = 1;
    private static int mode = NONE;
    /**
     * Texture of the open TEX batch; ensure compares against it to decide whether a new texture
     * needs a flush.
     */
    private static ResourceLocation texture = ATLAS;
    /**
     * Each entry holds x0, y0, x1, y1 in framebuffer pixels with y measured from the top, already
     * intersected with the entry below it.
     */
    private static final Deque<int[]> CLIPS = new ArrayDeque<>();

    private Gfx() {}

    /**
     * Resets the batch mode and drops any clips left over, so each frame starts with no open batch
     * and no scissor entries.
     */
    public static void begin(GuiGraphics graphics, double uiScale) {
        gui = graphics;
        scale = uiScale;
        mode = NONE;
        CLIPS.clear();
    }

    /**
     * Draws whatever is still batched, turns the scissor off if pushes were left unpopped, and
     * drops the graphics reference, so drawing calls after this point have no GuiGraphics to use.
     */
    public static void end() {
        flush();
        if (!CLIPS.isEmpty()) {
            CLIPS.clear();
            RenderSystem.disableScissor();
        }
        gui = null;
    }

    public static GuiGraphics graphics() {
        return gui;
    }

    public static PoseStack pose() {
        return gui.m_280168_();
    }

    public static Font font() {
        return Minecraft.m_91087_().f_91062_;
    }

    public static double scale() {
        return scale;
    }

    /**
     * Opens a batch in the vertex layout for newMode, flushing the previous one first when the
     * mode differs or a textured batch switches to another texture.
     */
    private static void ensure(int newMode, ResourceLocation tex) {
        // The texture is only compared in TEX mode, so colour calls may pass null; two sprite
        // calls in a row keep one batch, while a sprite followed by a fill forces a flush.
        if (mode != newMode || (newMode == TEX && !texture.equals(tex))) {
            flush();
            mode = newMode;
            if (newMode == COLOR) {
                BUF.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            } else {
                texture = tex;
                BUF.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85818_);
            }
        }
    }

    /** Draws any pending batched vertices. Needed before exiting a clip region. */
    public static void flush() {
        // With nothing open there is nothing to draw, so repeated flushes cost nothing.
        if (mode == NONE) {
            return;
        }
        // The mode is cleared before the draw so that the next ensure always opens a fresh batch
        // instead of appending to the buffer that was just submitted.
        int current = mode;
        mode = NONE;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        if (current == COLOR) {
            RenderSystem.setShader(GameRenderer::m_172811_);
        } else {
            RenderSystem.setShader(GameRenderer::m_172814_);
            RenderSystem.setShaderTexture(0, texture);
        }
        // Resets the shader tint to white so that leftover colour state does not alter the
        // per-vertex colours.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        BufferUploader.m_231202_(BUF.m_231175_());
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
    }

    /** Clears the depth buffer in the current region so subsequent drawing layers on top of the scene. */
    public static void clearDepth() {
        // Pending quads are drawn first so they are not left above whatever comes after the depth
        // clear; the depth mask is enabled because the clear would not take effect on a masked
        // depth buffer.
        flush();
        RenderSystem.depthMask(true);
        RenderSystem.clear(256, Minecraft.f_91002_);
    }

    // Colored fills

    public static void fill(float x, float y, float w, float h, int argb) {
        // Zero or negative sizes and a zero alpha byte draw nothing and do not open a batch.
        if (w <= 0 || h <= 0 || (argb >>> 24) == 0) {
            return;
        }
        ensure(COLOR, null);
        Matrix4f m = gui.m_280168_().m_85850_().m_252922_();
        // Splits ARGB with an unsigned shift for alpha, so 0x80FF0000 gives a 128, r 255, g 0, b
        // 0; vertices then go top-left, bottom-left, bottom-right, top-right.
        int a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        BUF.m_252986_(m, x, y, 0).m_6122_(r, g, b, a).m_5752_();
        BUF.m_252986_(m, x, y + h, 0).m_6122_(r, g, b, a).m_5752_();
        BUF.m_252986_(m, x + w, y + h, 0).m_6122_(r, g, b, a).m_5752_();
        BUF.m_252986_(m, x + w, y, 0).m_6122_(r, g, b, a).m_5752_();
    }

    /**
     * Top and bottom strips span the full width, and the side strips fill only the space between
     * them so corners are not drawn twice: w 20, h 10, t 1 gives two 20x1 bars and two 1x8 sides
     * starting at y+1; if h < 2t, fill skips the sides.
     */
    public static void outline(float x, float y, float w, float h, float t, int argb) {
        fill(x, y, w, t, argb);
        fill(x, y + h - t, w, t, argb);
        fill(x, y + t, t, h - 2 * t, argb);
        fill(x + w - t, y + t, t, h - 2 * t, argb);
    }

    /** A straight anti-aliasing-free line of the given width as a thin quad. */
    public static void line(float x1, float y1, float x2, float y2, float width, int argb) {
        float dx = x2 - x1, dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        if (len < 1e-4F || (argb >>> 24) == 0) {
            return;
        }
        // (nx, ny) is the unit normal scaled to half the width: from (0,0) to (10,0) with width 2
        // gives nx 0 and ny 1, so the corners are (0,1), (0,-1), (10,-1), (10,1); lines with
        // near-zero length return early because len is a divisor.
        float nx = -dy / len * width / 2, ny = dx / len * width / 2;
        quad(x1 + nx, y1 + ny, x1 - nx, y1 - ny, x2 - nx, y2 - ny, x2 + nx, y2 + ny, argb);
    }

    /** A filled triangle. */
    public static void triangle(float x1, float y1, float x2, float y2, float x3, float y3, int argb) {
        // Repeats the third vertex so the triangle fits into the quad-only batch as a degenerate
        // quad.
        quad(x1, y1, x2, y2, x3, y3, x3, y3, argb);
    }

    private static void quad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, int argb) {
        ensure(COLOR, null);
        Matrix4f m = gui.m_280168_().m_85850_().m_252922_();
        int a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        BUF.m_252986_(m, x1, y1, 0).m_6122_(r, g, b, a).m_5752_();
        BUF.m_252986_(m, x2, y2, 0).m_6122_(r, g, b, a).m_5752_();
        BUF.m_252986_(m, x3, y3, 0).m_6122_(r, g, b, a).m_5752_();
        BUF.m_252986_(m, x4, y4, 0).m_6122_(r, g, b, a).m_5752_();
    }

    // Sprites

    public static void sprite(Sprites.Sprite sprite, float x, float y, float w, float h) {
        sprite(sprite, x, y, w, h, 0xFFFFFFFF);
    }

    public static void sprite(Sprites.Sprite sprite, float x, float y) {
        sprite(sprite, x, y, sprite.w(), sprite.h(), 0xFFFFFFFF);
    }

    public static void sprite(Sprites.Sprite sprite, float x, float y, float w, float h, int argb) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // Sprites always come from ATLAS, so runs of sprites share a single batch.
        ensure(TEX, ATLAS);
        int b = sprite.border();
        // Without a border, or at native size, one quad maps the whole sprite region.
        if (b == 0 || (w == sprite.w() && h == sprite.h())) {
            uv(x, y, w, h, sprite.u(), sprite.v(), sprite.w(), sprite.h(), argb);
            return;
        }
        // 3x3 nine-slice.
        float bw = Math.min(b, w / 2f), bh = Math.min(b, h / 2f);
        // The border is clamped to half the target size so opposite corners cannot overlap; a
        // 32x32 sprite with border 4 drawn at 100x20 gives xs {x, x+4, x+96, x+100} and us {u,
        // u+4, u+28, u+32}, so corners keep their 4 texels and the edges and centre stretch.
        float[] xs = {x, x + bw, x + w - bw, x + w};
        float[] ys = {y, y + bh, y + h - bh, y + h};
        int[] us = {sprite.u(), sprite.u() + b, sprite.u() + sprite.w() - b, sprite.u() + sprite.w()};
        int[] vs = {sprite.v(), sprite.v() + b, sprite.v() + sprite.h() - b, sprite.v() + sprite.h()};
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 3; i++) {
                float qw = xs[i + 1] - xs[i], qh = ys[j + 1] - ys[j];
                // Skips cells that collapse, for example the middle column when w is 6 and border
                // 4 clamps bw to 3.
                if (qw <= 0 || qh <= 0) {
                    continue;
                }
                uv(xs[i], ys[j], qw, qh, us[i], vs[j], us[i + 1] - us[i], vs[j + 1] - vs[j], argb);
            }
        }
    }

    /** A 12px icon cell by index. */
    public static void icon(int index, float x, float y, int argb) {
        // Fixed 12-unit size; the other overload takes any size.
        sprite(Sprites.icon(index), x, y, 12, 12, argb);
    }

    public static void icon(int index, float x, float y, float size, int argb) {
        sprite(Sprites.icon(index), x, y, size, size, argb);
    }

    /**
     * Writes one textured quad without calling ensure, so the caller must already have opened a
     * TEX batch, as sprite does.
     */
    private static void uv(float x, float y, float w, float h, float u, float v, float uw, float vh, int argb) {
        Matrix4f m = gui.m_280168_().m_85850_().m_252922_();
        // Converts texel coordinates into 0..1 by dividing by 256, so u 32 with uw 16 samples
        // 0.125 to 0.1875.
        float u0 = u / 256f, v0 = v / 256f, u1 = (u + uw) / 256f, v1 = (v + vh) / 256f;
        int a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        BUF.m_252986_(m, x, y, 0).m_6122_(r, g, b, a).m_7421_(u0, v0).m_5752_();
        BUF.m_252986_(m, x, y + h, 0).m_6122_(r, g, b, a).m_7421_(u0, v1).m_5752_();
        BUF.m_252986_(m, x + w, y + h, 0).m_6122_(r, g, b, a).m_7421_(u1, v1).m_5752_();
        BUF.m_252986_(m, x + w, y, 0).m_6122_(r, g, b, a).m_7421_(u1, v0).m_5752_();
    }

    /** Draws any texture with UV region. */
    public static void texture(ResourceLocation tex, float x, float y, float w, float h, int argb) {
        texture(tex, x, y, w, h, 0, 0, 1, 1, argb);
    }

    /**
     * Unlike sprite, the UVs here are already in 0..1, and passing a different texture than the
     * open batch flushes it first.
     */
    public static void texture(ResourceLocation tex, float x, float y, float w, float h, float u0, float v0, float u1, float v1, int argb) {
        ensure(TEX, tex);
        Matrix4f m = gui.m_280168_().m_85850_().m_252922_();
        int a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        BUF.m_252986_(m, x, y, 0).m_6122_(r, g, b, a).m_7421_(u0, v0).m_5752_();
        BUF.m_252986_(m, x, y + h, 0).m_6122_(r, g, b, a).m_7421_(u0, v1).m_5752_();
        BUF.m_252986_(m, x + w, y + h, 0).m_6122_(r, g, b, a).m_7421_(u1, v1).m_5752_();
        BUF.m_252986_(m, x + w, y, 0).m_6122_(r, g, b, a).m_7421_(u1, v0).m_5752_();
    }

    /** Renders an item stack scaled to the given pixel size. */
    public static void item(ItemStack stack, float x, float y, float size) {
        if (stack.m_41619_()) {
            return;
        }
        // Pending quads are flushed so that anything batched before the item is drawn underneath
        // it.
        flush();
        PoseStack pose = gui.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0);
        // Items render at 16 units, so size / 16 gives the factor needed; size 24 scales by 1.5.
        pose.m_85841_(size / 16f, size / 16f, 1);
        gui.m_280480_(stack, 0, 0);
        pose.m_85849_();
    }

    // Text

    public static int text(FormattedCharSequence line, float x, float y, int color, boolean shadow) {
        // Flushes and then adds TEXT_Z inside a pushed pose, so the raise applies only to this
        // string.
        flush();
        PoseStack pose = gui.m_280168_();
        pose.m_85836_();
        pose.m_252880_(0, 0, TEXT_Z);
        int w = gui.drawString(font(), line, x, y, color, shadow);
        pose.m_85849_();
        // drawString returns the x at which the text ended, so subtracting the truncated start
        // gives the advance width: starting at 40.7 and ending at 95 returns 55.
        return w - (int) x;
    }

    public static int text(String string, float x, float y, int color) {
        flush();
        PoseStack pose = gui.m_280168_();
        pose.m_85836_();
        pose.m_252880_(0, 0, TEXT_Z);
        // This overload always draws a shadow.
        int w = gui.drawString(font(), string, x, y, color, true);
        pose.m_85849_();
        return w - (int) x;
    }

    public static int text(Component c, float x, float y, int color) {
        return text(c.m_7532_(), x, y, color, true);
    }

    /** Draws text at a fractional zoom. */
    public static void textScaled(Component c, float x, float y, float factor, int color) {
        // The factor scales around (x, y) because the text is drawn at the origin of the
        // translated pose; text still adds TEXT_Z inside it and flushes.
        PoseStack pose = gui.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0);
        pose.m_85841_(factor, factor, 1);
        text(c.m_7532_(), 0, 0, color, true);
        pose.m_85849_();
    }

    public static void textCentered(Component c, float cx, float y, int color) {
        // The width is an int, so dividing by 2f keeps the half unit: width 41 at cx 100 starts at
        // 79.5.
        text(c, cx - width(c) / 2f, y, color);
    }

    public static int width(Component c) {
        return font().m_92852_(c);
    }

    public static int width(String string) {
        return font().m_92895_(string);
    }

    public static Component ellipsize(Component c, float maxWidth) {
        if (width(c) <= maxWidth) {
            return c;
        }
        // Trims the flattened string to the space left after "...", never below zero, so styling
        // on child parts of c is not carried into the result; text already narrow enough comes
        // back unchanged.
        String s = font().m_92834_(c.getString(), Math.max(0, (int) maxWidth - width("...")));
        return Component.m_237113_(s + "...").m_130948_(c.m_7383_());
    }

    /** Word-wraps a component to a width, returning ordered text lines. */
    public static List<FormattedCharSequence> wrap(Component c, float width) {
        // Wrapping width has a floor of 10, so tiny or negative widths still split lines.
        return font().m_92923_(c, Math.max(10, (int) width));
    }

    // Clipping

    /** Sets a scissor region (GUI units), intersected with any enclosing clip. Must be popped. */
    public static void pushClip(float x, float y, float w, float h) {
        flush();
        // Start edges are floored and end edges ceiled, so partly covered pixels stay inside: x
        // 10.3, w 5 at scale 2 gives x0 20 and x1 31.
        int x0 = (int) Math.floor(x * scale);
        int y0 = (int) Math.floor(y * scale);
        int x1 = (int) Math.ceil((x + w) * scale);
        int y1 = (int) Math.ceil((y + h) * scale);
        int[] top = CLIPS.peek();
        // Nested clips never reach outside their parent.
        if (top != null) {
            x0 = Math.max(x0, top[0]);
            y0 = Math.max(y0, top[1]);
            x1 = Math.min(x1, top[2]);
            y1 = Math.min(y1, top[3]);
        }
        // Disjoint regions end up with zero width or height rather than inverted edges.
        CLIPS.push(new int[] {x0, y0, Math.max(x0, x1), Math.max(y0, y1)});
        applyClip();
    }

    public static void popClip() {
        // Flushes so quads drawn inside the region are clipped by it before the enclosing clip is
        // restored; popping with no matching push throws from the empty deque.
        flush();
        CLIPS.pop();
        applyClip();
    }

    private static void applyClip() {
        int[] c = CLIPS.peek();
        if (c == null) {
            RenderSystem.disableScissor();
            return;
        }
        int fbh = Minecraft.m_91087_().m_91268_().m_85442_();
        // The scissor origin is at the bottom, so y is flipped: with height 480 and a clip from
        // 100 to 200, the call gets bottom 280 and height 100.
        RenderSystem.enableScissor(c[0], fbh - c[3], c[2] - c[0], c[3] - c[1]);
    }

    // Tooltips

    /** Draws a tooltip with the skill-tooltip panel at the cursor, keeping it on screen. */
    public static void tooltip(List<Component> lines, float mx, float my, float screenW, float screenH) {
        if (lines == null || lines.isEmpty()) {
            return;
        }
        // Wrapping width is at most 240 and at most 45% of the screen width.
        float maxW = Math.min(240, screenW * 0.45F);
        List<FormattedCharSequence> rows = new ArrayList<>();
        for (Component c : lines) {
            // Blank components keep one empty row instead of wrapping to nothing, so spacer lines
            // still take up height.
            if (c.getString().isEmpty()) {
                rows.add(FormattedCharSequence.f_13691_);
            } else {
                rows.addAll(wrap(c, maxW));
            }
        }
        int w = 0;
        for (FormattedCharSequence row : rows) {
            w = Math.max(w, font().m_92724_(row));
        }
        // 10 units of horizontal padding, and 10 per row plus 7.
        float bw = w + 10;
        float bh = rows.size() * 10 + 7;
        float x = mx + 10, y = my - 6;
        // The box sits 10 right of the cursor and 6 above it, and moves to the cursor's left if it
        // would overflow: screenW 320, mx 300, bw 110 gives 310 at first, then 180; the two checks
        // after this keep a 2-unit margin.
        if (x + bw > screenW - 2) {
            x = mx - 10 - bw;
        }
        if (x < 2) {
            x = 2;
        }
        if (y + bh > screenH - 2) {
            y = screenH - 2 - bh;
        }
        if (y < 2) {
            y = 2;
        }
        // The depth clear flushes, so the panel and its text draw over everything batched earlier.
        clearDepth();
        sprite(Sprites.TOOLTIP, x, y, bw, bh);
        float ty = y + 4;
        for (int i = 0; i < rows.size(); i++) {
            // The first row, usually the title, is drawn white and the others in a softer tint.
            int color = i == 0 ? 0xFFFFFFFF : 0xFFE8E2D0;
            text(rows.get(i), x + 4 + 1, ty, color, true);
            ty += 10;
        }
    }
}
