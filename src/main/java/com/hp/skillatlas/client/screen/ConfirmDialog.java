/*
 * A yes/no dialog whose height grows with its message. layout() measures the wrapped message lines
 * to set prefH before the base layout runs. build() draws the first line in one colour and the
 * rest in another. The confirm button and the Enter keys both close the dialog and then run the
 * action.
 */
package com.hp.skillatlas.client.screen;

import com.hp.skillatlas.client.ui.Button;
import com.hp.skillatlas.client.ui.Dialog;
import com.hp.skillatlas.client.ui.Label;

import java.util.List;

import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** Simple yes/no dialog. */
public final class ConfirmDialog extends Dialog {
    private final List<Component> message;
    private final Component confirm;
    private final Runnable action;

    public ConfirmDialog(Component title, List<Component> message, Component confirm, Runnable action) {
        super(title, 280, 120);
        this.message = message;
        this.confirm = confirm;
        this.action = action;
    }

    @Override
    public void layout(float screenW, float screenH) {
        // Each line counts at least 10 in height plus a 4 gap, added to fixed space of 46 + 14.
        // Two lines that each wrap to a height of 9 give needed = 2 × (10 + 4) = 28, so prefH =
        // 88.
        float needed = 0f;
        for (Component c : message) {
            needed += Math.max(10, new Label(c, 0xFFE8E2D0).wrapped(prefW - 16).h) + 4;
        }
        prefH = 46 + needed + 14;
        super.layout(screenW, screenH);
    }

    @Override
    protected void build() {
        float cy = contentY() + 4;
        int color = 0xFFE8E2D0;
        for (Component c : message) {
            Label l = new Label(c, color).wrapped(contentW());
            l.bounds(contentX(), cy, contentW(), l.h);
            add(l);
            cy += l.h + 4;
            // After the first line the colour switches, so only the leading line uses the first
            // colour.
            color = 0xFF8A93A8;
        }
        Button cancel = new Button(Component.m_237115_("skill_atlas.ui.cancel"), this::close);
        Button ok = new Button(confirm, () -> {
            // The dialog closes before the action runs, so the action runs after this dialog has
            // been closed.
            close();
            action.run();
        }).style(Button.Style.DANGER);
        footer(cancel, ok);
    }

    @Override
    public boolean key(int key, int scan, int mods) {
        // Enter and keypad Enter both confirm.
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            // Returns true so the key is treated as handled and not passed on.
            close();
            action.run();
            return true;
        }
        return super.key(key, scan, mods);
    }
}
