/*
 * Renders a Component from a supplier each frame, either as one line trimmed with "..." to the
 * label width or as wrapped lines stacked 10 units apart, with optional horizontal centring.
 * Wrapped lines are cached against the text and the width, so they are rebuilt only when either
 * one changes.
 */
package com.hp.skillatlas.client.ui;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * A text label, optionally centered and wrapped to its width.
 */
public class Label extends Widget {

    private final Supplier<Component> text;
    public int color;
    public boolean wrap, center;

    private List<FormattedCharSequence> lines;
    /**
     * Key made from the string and the width, used to tell whether the cached lines are still
     * valid.
     */
    private String cached;

    public Label(Component text, int color) {
        this(() -> text, color);
    }

    public Label(Supplier<Component> text, int color) {
        this.text = text;
        this.color = color;
        this.h = 10;
    }

    public Label wrapped(float width) {
        this.wrap = true;
        this.w = width;
        layoutLines();
        // Height is fixed at the moment of this call from the current line count, at least one
        // row; text that later wraps to more lines is re-laid out in render, but h stays the same.
        this.h = Math.max(10, lines.size() * 10);
        return this;
    }

    public Label centered() {
        this.center = true;
        return this;
    }

    private void layoutLines() {
        Component c = text.get();
        // Checks the text every frame, so supplier-driven labels re-wrap when their content
        // changes.
        String key = c.getString() + "|" + w;
        if (!key.equals(cached)) {
            cached = key;
            lines = Gfx.wrap(c, w);
        }
    }

    @Override
    public void render(float pt) {
        if (wrap) {
            layoutLines();
            float ty = y;
            for (FormattedCharSequence line : lines) {
                float tx = x;
                if (center) {
                    tx = x + (w - Gfx.font().m_92724_(line)) / 2f;
                }
                Gfx.text(line, tx, ty, color, true);
                ty += 10;
            }
        } else {
            // Single-line mode ellipsizes to w, so text never runs past the label.
            Component c = Gfx.ellipsize(text.get(), w);
            float tx = x;
            if (center) {
                tx = x + (w - Gfx.width(c)) / 2f;
            }
            // Centres the 8-unit glyph height vertically: h 10 gives y + 1.
            Gfx.text(c.m_7532_(), tx, y + (h - 8) / 2f, color, true);
        }
    }
}
