package com.hp.skillatlas.client.ui;

import net.minecraft.network.chat.Component;

/**
 * Lays labelled rows down a scroll group: a label column of fixed width, then the widget or cells
 * sharing the rest by weight. {@link #finish} measures the result.
 */
public class Form {

    private static final float ROW = 16, SPACING = 3, CELL_GAP = 4;

    private final ScrollGroup scroll;
    private final float labelWidth;
    private float y;

    public Form(ScrollGroup scroll, float labelWidth) {
        this.scroll = scroll;
        this.labelWidth = labelWidth;
        this.y = scroll.y + 2;
    }

    public float y() {
        return y;
    }

    public float left() {
        return scroll.x + 2;
    }

    public float width() {
        return scroll.innerWidth() - 2;
    }

    /** Where a row's widgets start: after the label column, or at the left edge without a label. */
    private float start(Component label, float rowH) {
        if (label == null || labelWidth <= 0) {
            return left();
        }
        at(new Label(label, 0xFF8A93A8), left(), y, labelWidth, Math.min(rowH, ROW));
        return left() + labelWidth + CELL_GAP;
    }

    /** A label and one widget of its own height. */
    public <T extends Widget> T row(Component label, T widget) {
        float x = start(label, widget.h);
        at(widget, x, y, left() + width() - x, widget.h);
        y += widget.h + SPACING;
        return widget;
    }

    /** A label and cells sharing the rest of the row by weight; every cell gets the row height. */
    public void cells(Component label, float[] weights, Widget... cells) {
        float x = start(label, ROW);
        float total = 0;
        for (float wt : weights) total += wt;
        float unit = (left() + width() - x - CELL_GAP * (cells.length - 1)) / total;
        for (int i = 0; i < cells.length; i++) {
            at(cells[i], x, y, weights[i] * unit, ROW);
            x += weights[i] * unit + CELL_GAP;
        }
        y += ROW + SPACING;
    }

    /** A widget across the whole width. */
    public void full(Widget widget, float h) {
        at(widget, left(), y, width(), h);
        y += h + SPACING;
    }

    public Heading heading(Component text) {
        Heading hd = new Heading(text);
        at(hd, left(), y, width(), hd.h);
        y += hd.h + 4;
        return hd;
    }

    public void gap(float h) {
        y += h;
    }

    /** Places a widget without moving the row cursor. */
    public void at(Widget widget, float x, float y, float w, float h) {
        widget.bounds(x, y, w, h);
        scroll.add(widget);
    }

    public void finish() {
        scroll.rebuilt();
    }
}
