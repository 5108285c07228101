package com.hp.skillatlas.client.ui;

import java.util.function.BooleanSupplier;

import net.minecraft.network.chat.Component;

/**
 * A push button with a label, an icon or both. It fires on the left mouse-down while enabled.
 */
public class Button extends Widget {

    public enum Style { NORMAL, PRIMARY, DANGER }

    public Component label;
    /** Icon cell index, or -1 for none. */
    public int icon = -1;
    public Runnable action;
    private Style style = Style.NORMAL;
    private BooleanSupplier active;

    public Button(Component label, Runnable action) {
        this.label = label;
        this.action = action;
        this.h = 16;
    }

    /** An icon-only button whose tooltip names it. */
    public static Button icon(int index, Component tip, Runnable action) {
        Button b = new Button(null, action);
        b.icon = index;
        b.tip(tip);
        return b;
    }

    public Button style(Style style) {
        this.style = style;
        return this;
    }

    /** Draws the button as pressed while the supplier says so, e.g. for a selected tab. */
    public void active(BooleanSupplier active) {
        this.active = active;
    }

    @Override
    public void render(float pt) {
        Sprites.Sprite bg = Sprites.BUTTON;
        if (!enabled) bg = Sprites.BUTTON_DISABLED;
        else if (active != null && active.getAsBoolean()) bg = Sprites.BUTTON_ACTIVE;
        else if (hovered()) bg = Sprites.BUTTON_HOVER;
        Gfx.sprite(bg, x, y, w, h);
        int color = 0xFFE8E2D0;
        if (!enabled) color = 0xFF5A6478;
        else if (style == Style.PRIMARY) color = 0xFFECC873;
        else if (style == Style.DANGER) color = 0xFFE0685A;
        else if (hovered()) color = 0xFFFFFFFF;
        // Icon and label are centred together, with 2px between them.
        float iw = icon >= 0 ? 12 : 0;
        Component text = label == null ? null : Gfx.ellipsize(label, w - 6 - (iw > 0 ? iw + 2 : 0));
        float tw = iw + (text == null ? 0 : Gfx.width(text) + (iw > 0 ? 2 : 0));
        float tx = x + (w - tw) / 2;
        if (icon >= 0) {
            Gfx.icon(icon, tx, y + (h - 12) / 2, color);
            tx += 14;
        }
        if (text != null) {
            Gfx.text(text.m_7532_(), tx, y + (h - 8) / 2, color, true);
        }
    }

    @Override
    public boolean mouseDown(double mx, double my, int button) {
        if (!enabled || button != 0) {
            return false;
        }
        Sounds.click();
        action.run();
        return true;
    }
}
