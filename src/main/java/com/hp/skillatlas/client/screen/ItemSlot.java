/*
 * A button that draws an item icon and the item's name, taking both from a supplier on every
 * render and tooltip request. Because of this, a change to the item the supplier reads from shows
 * up without building a new slot.
 */
package com.hp.skillatlas.client.screen;

import com.hp.skillatlas.client.Icons;
import com.hp.skillatlas.client.Names;
import com.hp.skillatlas.client.ui.Button;
import com.hp.skillatlas.client.ui.Gfx;
import com.hp.skillatlas.client.ui.Sprites;
import com.hp.skillatlas.data.Icon;
import com.hp.skillatlas.data.ItemCost;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * A wide button showing an item icon and its name; the tooltip repeats the name with a hint.
 */
public final class ItemSlot extends Button {
  private final Supplier<Icon> icon;

  public ItemSlot(Supplier<Icon> icon, Runnable action) {
    // No label is passed because render draws its own icon and text.
    super(null, action);
    this.icon = icon;
    // The tooltip is a supplier, so the name is worked out again each time it is shown.
    tip(() -> List.of(name(), Component.m_237115_("skill_atlas.ui.item_slot.tip").m_130938_(s -> s.m_178520_(0x8A93A8))));
  }

  private Component name() {
    var i = icon.get();
    // Wraps the icon's id and data in an ItemCost with a count of 1 so that Names.item can format
    // it.
    return Names.item(new ItemCost(i.id, 1, i.nbt));
  }

  @Override
  public void render(float pt) {
    if (hovered()) Gfx.sprite(Sprites.BUTTON_HOVER, x, y, w, h);
    else Gfx.sprite(Sprites.INSET, x, y, w, h);
    // The icon is at most 16 pixels and at least 2 pixels shorter than the slot, then centred
    // vertically; a slot 12 high gets a 10-pixel icon at y + 1.
    float s = Math.min(16, h - 2);
    Icons.draw(icon.get(), x + 2, y + (h - s) / 2, s);
    int color = 0xFFE8E2D0;
    if (hovered()) color = 0xFFFFFFFF;
    // Text width is w - s - 8 so the name clears the icon and padding; y + (h - 8) / 2 centres
    // text 8 pixels high.
    Gfx.text(Gfx.ellipsize(name(), w - s - 8).m_7532_(), x + s + 5, y + (h - 8) / 2, color, true);
  }
}
