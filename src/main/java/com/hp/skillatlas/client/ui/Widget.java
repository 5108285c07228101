package com.hp.skillatlas.client.ui;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * A rectangle in absolute virtual units that draws itself and may take input. Disabled widgets
 * still hover and show their tooltip.
 */
public abstract class Widget {

    public float x, y, w, h;
    public boolean visible = true, enabled = true;
    private Supplier<List<Component>> tip;

    public abstract void render(float pt);

    public void bounds(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public boolean contains(double mx, double my) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** True for the widget the stack found under the mouse before this frame was drawn. */
    public boolean hovered() {
        return Ui.hover == this;
    }

    /** The widget under the mouse: this one, a child, or null. */
    public Widget hit(double mx, double my) {
        return visible && contains(mx, my) ? this : null;
    }

    public boolean mouseDown(double mx, double my, int button) {
        return false;
    }

    /** Drag and up events reach only the widget in {@link Ui#capture}. */
    public void mouseDrag(double mx, double my, int button) {
    }

    public void mouseUp(double mx, double my, int button) {
    }

    public boolean scroll(double mx, double my, double delta) {
        return false;
    }

    public boolean key(int key, int scan, int mods) {
        return false;
    }

    public boolean chr(char c, int mods) {
        return false;
    }

    /** Whether a click keeps (or takes) the keyboard focus; a click on anything else drops it. */
    public boolean focusable() {
        return false;
    }

    public void focusLost() {
    }

    public List<Component> tooltip(double mx, double my) {
        return tip == null ? null : tip.get();
    }

    public void tip(Component text) {
        tip = () -> List.of(text);
    }

    /** The lines are asked for each time the tooltip shows, so they may change. */
    public void tip(Supplier<List<Component>> lines) {
        tip = lines;
    }
}
