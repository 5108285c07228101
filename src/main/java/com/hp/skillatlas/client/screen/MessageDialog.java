/*
 * Shows a titled dialog whose body is a scroll group of sections, each an optional heading over
 * wrapped lines, with an OK button that closes it. help() builds the sections from translation
 * keys, and build() stacks them top to bottom.
 */
package com.hp.skillatlas.client.screen;

import com.hp.skillatlas.client.ui.Button;
import com.hp.skillatlas.client.ui.Dialog;
import com.hp.skillatlas.client.ui.Heading;
import com.hp.skillatlas.client.ui.Label;
import com.hp.skillatlas.client.ui.ScrollGroup;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * A scrollable dialog of headed text sections, such as the help text
 * built from translation keys at open time.
 */
public final class MessageDialog extends Dialog {
    private final List<Section> sections;

    public MessageDialog(Component title, List<Section> sections, float width, float height) {
        super(title, width, height);
        this.sections = sections;
    }

    /**
     * A null heading leaves out the heading row and its 15 pixels.
     */
    public record Section(Component heading, List<Component> lines) {
    }

    /** Build the help dialog from the lang entries. */
    public static MessageDialog help() {
        List<Section> out = new ArrayList<>();
        // Each pair is a key stem and a line count. {"edit", "8"} yields heading
        // skill_atlas.help.edit and lines skill_atlas.help.edit.1 to .8. A non-numeric count makes
        // parseInt throw.
        String[][] keys = {
                {"browse", "4"},
                {"edit", "8"},
                {"keys", "17"},
                {"nodes", "6"},
                {"points", "3"}
        };
        for (String[] k : keys) {
            List<Component> lines = new ArrayList<>();
            int count = Integer.parseInt(k[1]);
            for (int i = 1; i <= count; i++) {
                lines.add(Component.m_237115_("skill_atlas.help." + k[0] + "." + i));
            }
            out.add(new Section(Component.m_237115_("skill_atlas.help." + k[0]), lines));
        }
        return new MessageDialog(Component.m_237115_("skill_atlas.ui.help"), out, 380, 320);
    }

    @Override
    protected void build() {
        ScrollGroup scroll = add(new ScrollGroup());
        scroll.bounds(contentX(), contentY(), contentW(), contentH());
        // cy tracks the next free row: 15 per heading, label height + 3 per line and 6 between
        // sections. A heading with two 9-high labels uses 15 + 12 + 12 + 6 = 45.
        float cy = scroll.y + 2;
        float width = scroll.innerWidth() - 2;
        for (Section s : sections) {
            if (s.heading != null) {
                Heading hd = new Heading(s.heading);
                hd.bounds(scroll.x + 2, cy, width, 12);
                scroll.add(hd);
                cy += 15;
            }
            for (Component line : s.lines) {
                // Lines are indented 6 past the heading (x + 8 against x + 2) and wrapped to the
                // narrower width.
                Label l = new Label(line, 0xFFE8E2D0).wrapped(width - 6);
                l.bounds(scroll.x + 8, cy, width - 6, l.h);
                scroll.add(l);
                cy += l.h + 3;
            }
            cy += 6;
        }
        scroll.rebuilt();
        footer(new Button(Component.m_237115_("skill_atlas.ui.ok"), this::close)
                .style(Button.Style.PRIMARY));
    }
}
