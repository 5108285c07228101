package com.hp.skillatlas.client.ui;

/**
 * A vertically scrolling group. Scrolling moves the children themselves, since Gfx clips ignore the
 * pose; nothing is drawn, hovered or clicked outside the view.
 */
public class ScrollGroup extends Group {

    private float offset, content;

    /** The width children may use, leaving room for the scroll bar. */
    public float innerWidth() {
        return w - 8;
    }

    /** Measures the content once every child is added. */
    public void rebuilt() {
        float bottom = y;
        for (Widget c : children) {
            bottom = Math.max(bottom, c.y + offset + c.h);
        }
        content = bottom - y + 2;
        scrollTo(offset);
    }

    private float max() {
        return Math.max(0, content - h);
    }

    public float scrollOffset() {
        return offset;
    }

    public void scrollTo(float target) {
        float to = Math.max(0, Math.min(max(), target));
        for (Widget c : children) {
            c.y -= to - offset;
        }
        offset = to;
    }

    @Override
    public void render(float pt) {
        Gfx.pushClip(x, y, w, h);
        for (Widget c : children) {
            if (c.visible && c.y < y + h && c.y + c.h > y) {
                c.render(pt);
            }
        }
        Gfx.popClip();
        if (max() > 0) {
            float bx = x + w - 6;
            // The thumb is proportional to the visible fraction, at least 12 tall.
            float th = Math.max(12, h * h / content);
            Gfx.sprite(Sprites.SCROLL_TRACK, bx, y, 6, h);
            Gfx.sprite(Sprites.SCROLL_THUMB, bx, y + (h - th) * offset / max(), 6, th);
        }
    }

    /** The child under the mouse scrolls first; otherwise one wheel step moves 20 units. */
    @Override
    public boolean scroll(double mx, double my, double delta) {
        if (super.scroll(mx, my, delta)) {
            return true;
        }
        if (max() <= 0) {
            return false;
        }
        scrollTo(offset - (float) delta * 20);
        return true;
    }
}
