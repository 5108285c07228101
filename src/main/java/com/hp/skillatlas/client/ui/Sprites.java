/*
 * Names fixed rectangles of the 256x256 atlas texture for the widgets to draw, and computes icon
 * cells from an index. ScrollGroup, for one, stretches SCROLL_TRACK and SCROLL_THUMB to a 6-wide
 * bar of its own height.
 */
package com.hp.skillatlas.client.ui;

/**
 * Regions of the 256x256 atlas.png. A sprite with a border is drawn nine-sliced.
 */
public final class Sprites {

    /**
     * u and v give the top-left corner in atlas pixels, w and h the size, and border the edge
     * width for nine-slicing, where 0 means none.
     */
    public record Sprite(int u, int v, int w, int h, int border) {
    }

    public static final Sprite PANEL = new Sprite(0, 0, 32, 32, 8);
    public static final Sprite INSET = new Sprite(32, 0, 16, 16, 3);
    public static final Sprite TOOLTIP = new Sprite(48, 0, 16, 16, 4);
    public static final Sprite BUTTON = new Sprite(64, 0, 16, 16, 3);
    public static final Sprite BUTTON_HOVER = new Sprite(80, 0, 16, 16, 3);
    public static final Sprite BUTTON_ACTIVE = new Sprite(96, 0, 16, 16, 3);
    public static final Sprite BUTTON_DISABLED = new Sprite(112, 0, 16, 16, 3);
    public static final Sprite INPUT = new Sprite(128, 0, 16, 16, 3);
    public static final Sprite INPUT_FOCUS = new Sprite(144, 0, 16, 16, 3);
    /**
     * Tabs are 20 tall, unlike the 16-tall button and input frames.
     */
    public static final Sprite TAB = new Sprite(160, 0, 16, 20, 4);
    public static final Sprite TAB_HOVER = new Sprite(176, 0, 16, 20, 4);
    public static final Sprite TAB_SELECTED = new Sprite(192, 0, 16, 20, 4);
    public static final Sprite SCROLL_TRACK = new Sprite(208, 0, 6, 16, 2);
    public static final Sprite SCROLL_THUMB = new Sprite(216, 0, 6, 16, 2);
    public static final Sprite SCROLL_THUMB_HOVER = new Sprite(224, 0, 6, 16, 2);
    public static final Sprite GEM = new Sprite(232, 0, 9, 9, 0);
    public static final Sprite CHECK = new Sprite(242, 0, 8, 8, 0);
    public static final Sprite BADGE = new Sprite(32, 16, 16, 10, 3);
    public static final Sprite NODE_LOCKED = new Sprite(0, 32, 32, 32, 0);
    public static final Sprite NODE_AVAILABLE = new Sprite(32, 32, 32, 32, 0);
    public static final Sprite NODE_LEARNED = new Sprite(64, 32, 32, 32, 0);
    public static final Sprite NODE_MAXED = new Sprite(96, 32, 32, 32, 0);

    private Sprites() {
    }

    /** Icons are 12px cells, 16 to a row, from v=208: index 17 is at (12, 220). */
    public static Sprite icon(int index) {
        // Index 35 gives u = 3 * 12 = 36 and v = 208 + 2 * 12 = 232; only indices 0 to 63 lie
        // inside the atlas.
        return new Sprite(index % 16 * 12, 208 + index / 16 * 12, 12, 12, 0);
    }
}
