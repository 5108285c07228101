package com.hp.skillatlas.client.ui;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/**
 * The layers of the screen, drawn bottom to top. Mouse-down and the wheel go to the top layer only,
 * so dialogs are modal; drag and up go to {@link Ui#capture}.
 */
public final class LayerStack {

    public float width, height;
    private final List<Layer> layers = new ArrayList<>();

    public Layer top() {
        return layers.isEmpty() ? null : layers.get(layers.size() - 1);
    }

    /** Puts a layer on top and lays it out at once; null is ignored. */
    public void push(Layer layer) {
        if (layer == null) {
            return;
        }
        layer.stack = this;
        layers.add(layer);
        layer.layout(width, height);
    }

    void remove(Layer layer) {
        if (layers.remove(layer)) {
            // A focused input of the closed layer must not keep getting keys.
            Ui.focus(null);
            layer.onClosed();
        }
    }

    public void resize(float width, float height) {
        this.width = width;
        this.height = height;
        // Layout replaces the widgets, so the focused one would be a discarded input.
        Ui.focus(null);
        for (Layer l : new ArrayList<>(layers)) {
            l.layout(width, height);
        }
    }

    public void render(float pt) {
        // The hover is found before drawing, so every widget of this frame sees the same one.
        Layer top = top();
        Ui.hover = top == null ? null : top.hit(Ui.mouseX, Ui.mouseY);
        Ui.hoverOwner = null;
        if (Ui.hover != null) {
            for (Widget c : top.children) {
                if (c.hit(Ui.mouseX, Ui.mouseY) == Ui.hover) {
                    Ui.hoverOwner = c;
                }
            }
        }
        List<Layer> list = new ArrayList<>(layers);
        for (int i = 0; i < list.size(); i++) {
            Layer l = list.get(i);
            if (i > 0) {
                Gfx.clearDepth();
                if (l.dim) {
                    Gfx.fill(0, 0, width, height, 0x80000000);
                }
            }
            l.render(pt);
        }
        if (Ui.hover != null) {
            Gfx.tooltip(Ui.hover.tooltip(Ui.mouseX, Ui.mouseY), (float) Ui.mouseX, (float) Ui.mouseY, width, height);
        }
    }

    public boolean mouseDown(double mx, double my, int button) {
        Layer top = top();
        if (top == null) {
            return false;
        }
        // A click on anything but a focusable widget drops the text focus.
        Widget hit = top.hit(mx, my);
        if (hit == null || !hit.focusable()) {
            Ui.focus(null);
        }
        return top.mouseDown(mx, my, button);
    }

    public void mouseDrag(double mx, double my, int button) {
        if (Ui.capture != null) {
            Ui.capture.mouseDrag(mx, my, button);
        }
    }

    public void mouseUp(double mx, double my, int button) {
        Widget c = Ui.capture;
        Ui.capture = null;
        if (c != null) {
            c.mouseUp(mx, my, button);
        }
    }

    public boolean scroll(double mx, double my, double delta) {
        Layer top = top();
        return top != null && top.scroll(mx, my, delta);
    }

    /** The focused widget first, then the top layer, then Esc to the top layer's escape. */
    public boolean key(int key, int scan, int mods) {
        if (Ui.focus != null && Ui.focus.key(key, scan, mods)) {
            return true;
        }
        Layer top = top();
        if (top == null) {
            return false;
        }
        return top.key(key, scan, mods) || key == GLFW.GLFW_KEY_ESCAPE && top.escape();
    }

    public boolean chr(char c, int mods) {
        return Ui.focus != null && Ui.focus.chr(c, mods);
    }

    /** Nothing runs on ticks: widgets animate from the clock. */
    public void tick() {
    }
}
