// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

// Either literal text or a translation key with args (and an optional fallback), then the siblings.
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final String fallback;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args, String fallback) {
        this.text = text;
        this.key = key;
        this.args = args;
        this.fallback = fallback;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(text != null ? text : translate(key, args, fallback));
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, args, fallback);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }

    /**
     * Ignores the formatting in this stub, so the style stays as it was; the game's component
     * merges the formatting into its style.
     */
    public MutableComponent m_130940_(ChatFormatting format) {
        return this;
    }

    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    // Fills %s and %1$s from args; %% is a percent sign. A bad pattern shows the text as is.
    private static String format(String pattern, Object[] args) {
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%') {
                b.append(c);
                continue;
            }
            if (pattern.startsWith("%", i + 1)) {
                b.append('%');
                i++;
                continue;
            }
            int end = pattern.indexOf('s', i + 1);
            String spec = end < 0 ? "?" : pattern.substring(i + 1, end);
            int index;
            if (spec.isEmpty()) {
                index = next++;
            } else if (spec.matches("[0-9]+\\$")) {
                index = Integer.parseInt(spec.substring(0, spec.length() - 1)) - 1;
            } else {
                return pattern;
            }
            // An index outside args gives empty text in this stub; the game treats that as a bad
            // pattern and shows the text unformatted.
            Object arg = index >= 0 && index < args.length ? args[index] : "";
            b.append(arg instanceof Component a ? a.getString() : String.valueOf(arg));
            i = end;
        }
        return b.toString();
    }

    private static String translate(String key, Object[] args, String fallback) {
        return format(Language.get(key, fallback == null ? key : fallback), args);
    }
}
