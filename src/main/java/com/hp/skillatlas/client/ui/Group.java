package com.hp.skillatlas.client.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget holding child widgets. Children are drawn in order; hit tests, clicks and the wheel go
 * to the topmost (last added) child first.
 */
public class Group extends Widget {

    public final List<Widget> children = new ArrayList<>();

    public <T extends Widget> T add(T widget) {
        children.add(widget);
        return widget;
    }

    public void clear() {
        children.clear();
    }

    @Override
    public void render(float pt) {
        for (Widget c : children) {
            if (c.visible) {
                c.render(pt);
            }
        }
    }

    /** A child under the mouse, else the group itself when the mouse is inside it. */
    @Override
    public Widget hit(double mx, double my) {
        if (!visible || !contains(mx, my)) {
            return null;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            Widget hit = children.get(i).hit(mx, my);
            if (hit != null) {
                return hit;
            }
        }
        return this;
    }

    @Override
    public boolean mouseDown(double mx, double my, int button) {
        // Returns as soon as a child takes the click, since its action may rebuild the children.
        for (int i = children.size() - 1; i >= 0; i--) {
            Widget c = children.get(i);
            if (c.visible && c.contains(mx, my) && c.mouseDown(mx, my, button)) {
                return true;
            }
        }
        return false;
    }

    /** Only the topmost child under the mouse is asked. */
    @Override
    public boolean scroll(double mx, double my, double delta) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Widget c = children.get(i);
            if (c.visible && c.contains(mx, my)) {
                return c.scroll(mx, my, delta);
            }
        }
        return false;
    }
}
