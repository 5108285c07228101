/*
 * Draws a 10px box, with a check mark when set, and the label 14px to its right. A left click
 * while enabled flips value, plays the click sound and passes the new value to the callback.
 */
package com.hp.skillatlas.client.ui;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/**
 * A box and its label; a left click toggles it. The width fits the label once constructed.
 */
public class Checkbox extends Widget {

    private final Component label;
    private final Consumer<Boolean> onChange;
    public boolean value;

    public Checkbox(Component label, boolean value, Consumer<Boolean> onChange) {
        this.label = label;
        this.value = value;
        this.onChange = onChange;
        // 14 is the 10px box plus a 4px gap; render uses the same offset to place the label and to
        // cut it to fit with an ellipsis.
        this.w = 14 + Gfx.width(label);
        this.h = 12;
    }

    @Override
    public void render(float pt) {
        float by = y + (h - 10) / 2;
        Gfx.sprite(enabled && hovered() ? Sprites.INPUT_FOCUS : Sprites.INPUT, x, by, 10, 10);
        if (value) {
            Gfx.sprite(Sprites.CHECK, x + 1, by + 1, 8, 8);
        }
        int color = enabled ? 0xFFE8E2D0 : 0xFF5A6478;
        Gfx.text(Gfx.ellipsize(label, w - 14).m_7532_(), x + 14, y + (h - 8) / 2, color, true);
    }

    @Override
    public boolean mouseDown(double mx, double my, int button) {
        if (!enabled || button != 0) {
            return false;
        }
        value = !value;
        Sounds.click();
        onChange.accept(value);
        return true;
    }
}
