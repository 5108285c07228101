// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

// Every character is WIDTH wide.
public class Font {
    public static final int WIDTH = 6;

    public int m_92895_(String text) {
        return text.length() * WIDTH;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(text.text);
    }

    // The longest start of text that fits width.
    public String m_92834_(String text, int width) {
        return text.substring(0, Math.max(0, Math.min(text.length(), width / WIDTH)));
    }

    // Lines of at most width, broken at spaces where possible and at line breaks.
    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int max = Math.max(1, width / WIDTH);
        for (String rest : text.getString().split("\n", -1)) {
            while (rest.length() > max) {
                int cut = rest.lastIndexOf(' ', max);
                if (cut <= 0) cut = max;
                lines.add(new FormattedCharSequence(rest.substring(0, cut)));
                rest = rest.substring(cut).stripLeading();
            }
            lines.add(new FormattedCharSequence(rest));
        }
        return lines;
    }
}
