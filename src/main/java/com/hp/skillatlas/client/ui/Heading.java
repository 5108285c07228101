package com.hp.skillatlas.client.ui;

import net.minecraft.network.chat.Component;

/**
 * A section title with a faint rule under it.
 */
public class Heading extends Widget {

    private final Component text;

    public Heading(Component text) {
        this.text = text;
        this.h = 12;
    }

    @Override
    public void render(float pt) {
        Gfx.text(Gfx.ellipsize(text, w).m_7532_(), x, y + 1, 0xFFECC873, true);
        Gfx.fill(x, y + h - 1, w, 1, 0x40ECC873);
    }
}
