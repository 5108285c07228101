/*
 * Entries are collected in the order added, and layout sizes the menu to them and clamps it to the
 * screen. Render and click handling then walk the same row heights, starting 2px below the top
 * edge, so entryAt and render must stay in step.
 */
package com.hp.skillatlas.client.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * A popup list of actions at the mouse. Choosing an entry closes the menu before its action runs;
 * disabled entries show but do nothing; a click outside just closes it.
 */
public class ContextMenu extends Layer {

    /**
     * Heights of an entry row and a separator. Layout, entryAt and render all sum these the same
     * way.
     */
    private static final float ROW = 14, SEPARATOR = 5;

    private record Entry(Component label, int icon, boolean enabled, boolean danger, Runnable action) {
    }

    /** Null entries are separators. */
    private final List<Entry> entries = new ArrayList<>();

    public ContextMenu(float x, float y) {
        this.x = x;
        this.y = y;
        this.dim = false;
    }

    public void add(Component label, int icon, Runnable action) {
        add(label, icon, true, action);
    }

    public void add(Component label, int icon, boolean enabled, Runnable action) {
        entries.add(new Entry(label, icon, enabled, false, action));
    }

    public void danger(Component label, int icon, Runnable action) {
        entries.add(new Entry(label, icon, true, true, action));
    }

    public void separator() {
        entries.add(null);
    }

    /** Sizes the menu to its entries and keeps it on screen. */
    @Override
    public void layout(float screenW, float screenH) {
        // The width starts at a 40px minimum and the height at 4px of padding, 2px above and 2px
        // below. Each entry needs its label width plus 28px for the icon column and margins. For
        // example, two entries with a separator give h = 4 + 14 + 5 + 14 = 37.
        w = 40;
        h = 4;
        for (Entry e : entries) {
            h += e == null ? SEPARATOR : ROW;
            if (e != null) w = Math.max(w, Gfx.width(e.label) + 28);
        }
        // This keeps the menu 2px inside the screen. When the menu is wider than the screen, the
        // lower bound of 2 wins.
        x = Math.max(2, Math.min(x, screenW - w - 2));
        y = Math.max(2, Math.min(y, screenH - h - 2));
    }

    private int entryAt(double mx, double my) {
        if (!contains(mx, my)) {
            return -1;
        }
        float ry = y + 2;
        for (int i = 0; i < entries.size(); i++) {
            float rh = entries.get(i) == null ? SEPARATOR : ROW;
            if (my >= ry && my < ry + rh) {
                return i;
            }
            ry += rh;
        }
        return -1;
    }

    @Override
    public void render(float pt) {
        Gfx.sprite(Sprites.TOOLTIP, x, y, w, h);
        int hover = hovered() ? entryAt(Ui.mouseX, Ui.mouseY) : -1;
        float ry = y + 2;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e == null) {
                Gfx.fill(x + 4, ry + 2, w - 8, 1, 0x30FFFFFF);
                ry += SEPARATOR;
                continue;
            }
            if (i == hover && e.enabled) {
                Gfx.fill(x + 2, ry, w - 4, ROW, 0x30FFFFFF);
            }
            int color = e.danger ? 0xFFE0685A : 0xFFE8E2D0;
            if (!e.enabled) color = 0xFF5A6478;
            Gfx.icon(e.icon, x + 5, ry + 1, color);
            Gfx.text(e.label, x + 21, ry + 3, color);
            ry += ROW;
        }
    }

    @Override
    public boolean mouseDown(double mx, double my, int button) {
        if (!contains(mx, my)) {
            close();
            return true;
        }
        int i = entryAt(mx, my);
        Entry e = i < 0 ? null : entries.get(i);
        // A click inside the menu always returns true, so it never reaches widgets below. This
        // holds even for a separator, a disabled entry or a button other than the left one.
        if (e == null || !e.enabled || button != 0) {
            return true;
        }
        close();
        Sounds.click();
        e.action.run();
        return true;
    }
}
