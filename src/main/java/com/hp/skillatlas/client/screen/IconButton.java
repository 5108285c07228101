package com.hp.skillatlas.client.screen;

import com.hp.skillatlas.client.Icons;
import com.hp.skillatlas.client.ui.Button;
import com.hp.skillatlas.client.ui.Gfx;
import com.hp.skillatlas.client.ui.Sprites;
import com.hp.skillatlas.data.Icon;

import java.util.function.Supplier;

/**
 * A button showing only the icon its supplier currently gives, centred as a square.
 */
public final class IconButton extends Button {
    private final Supplier<Icon> icon;

    public IconButton(Supplier<Icon> icon, Runnable action) {
        super(null, action);
        this.icon = icon;
    }

    @Override
    public void render(float pt) {
        if (hovered()) Gfx.sprite(Sprites.BUTTON_HOVER, x, y, w, h);
        else Gfx.sprite(Sprites.INSET, x, y, w, h);
        // The icon keeps a 2px margin inside the shorter side, e.g. h=16 gives a 12px icon.
        float s = Math.min(w, h) - 4;
        Icons.draw(icon.get(), x + (w - s) / 2, y + (h - s) / 2, s);
    }
}
