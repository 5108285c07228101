package com.hp.skillatlas.client.ui;

import net.minecraft.network.chat.Component;

/**
 * A centred modal panel with a title, a content rectangle, footer buttons on the right and a
 * status line on the left. Widgets are built in {@link #build}, which every layout runs again after
 * clearing them, so subclasses may set their fields after calling super.
 */
public abstract class Dialog extends Layer {

    private static final float TOP = 22, BOTTOM = 26, PAD = 8;

    private final Component title;
    public float prefW, prefH;
    private Component status;
    private int statusColor;
    /** Left edge of the footer buttons; the status line ends before it. */
    private float footerX;

    protected Dialog(Component title, float prefW, float prefH) {
        this.title = title;
        this.prefW = prefW;
        this.prefH = prefH;
    }

    protected abstract void build();

    @Override
    public void layout(float screenW, float screenH) {
        w = Math.min(prefW, screenW - 8);
        h = Math.min(prefH, screenH - 8);
        x = (float) Math.floor((screenW - w) / 2);
        y = (float) Math.floor((screenH - h) / 2);
        clear();
        footerX = x + w - PAD;
        build();
    }

    public float contentX() {
        return x + PAD;
    }

    public float contentY() {
        return y + TOP;
    }

    public float contentW() {
        return w - 2 * PAD;
    }

    public float contentH() {
        return h - TOP - BOTTOM;
    }

    /** Adds buttons to the footer, right-aligned in the given order. */
    protected void footer(Button... buttons) {
        float bx = x + w - PAD;
        for (int i = buttons.length - 1; i >= 0; i--) {
            Button b = buttons[i];
            float bw = Math.max(56, Gfx.width(b.label) + 16);
            b.bounds(bx - bw, y + h - 22, bw, 16);
            add(b);
            bx -= bw + 4;
        }
        footerX = bx;
    }

    /** The footer message; it stays across layouts. Null clears it. */
    public void setStatus(Component text, int color) {
        status = text;
        statusColor = color;
    }

    @Override
    public void render(float pt) {
        Gfx.sprite(Sprites.PANEL, x, y, w, h);
        Gfx.text(Gfx.ellipsize(title, w - 2 * PAD).m_7532_(), x + PAD, y + 7, 0xFFECC873, true);
        super.render(pt);
        if (status != null) {
            Gfx.text(Gfx.ellipsize(status, footerX - x - PAD - 4).m_7532_(), x + PAD, y + h - 18, statusColor, true);
        }
    }

    /** Esc first drops the text focus, then closes. */
    @Override
    public boolean escape() {
        if (Ui.focus != null) {
            Ui.focus(null);
            return true;
        }
        return super.escape();
    }
}
