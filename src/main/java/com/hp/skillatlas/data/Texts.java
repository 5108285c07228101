package com.hp.skillatlas.data;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Display text of names, aliases, tooltips and descriptions, shared by server and client. Raw
 * text may carry "&" formatting codes: &0-&f colours, &k-&o styles, &r reset.
 */
public final class Texts {
    /** Resolves generated text keys in the client's language; null on a dedicated server. */
    public static Function<String, String> lookup;

    private static final String CODES = "0123456789abcdefklmnor";
    private static final ChatFormatting[] FORMATS = {
            ChatFormatting.BLACK, ChatFormatting.DARK_BLUE, ChatFormatting.DARK_GREEN, ChatFormatting.DARK_AQUA,
            ChatFormatting.DARK_RED, ChatFormatting.DARK_PURPLE, ChatFormatting.GOLD, ChatFormatting.GRAY,
            ChatFormatting.DARK_GRAY, ChatFormatting.BLUE, ChatFormatting.GREEN, ChatFormatting.AQUA,
            ChatFormatting.RED, ChatFormatting.LIGHT_PURPLE, ChatFormatting.YELLOW, ChatFormatting.WHITE,
            ChatFormatting.OBFUSCATED, ChatFormatting.BOLD, ChatFormatting.STRIKETHROUGH, ChatFormatting.UNDERLINE,
            ChatFormatting.ITALIC};
    private static final Pattern KEY = Pattern.compile("skill_atlas\\.[a-z0-9_.-]+");

    private Texts() {
    }

    public static String display(String raw) {
        return lookup == null ? raw : lookup.apply(raw);
    }

    public static MutableComponent component(String raw) {
        return component(raw, "");
    }

    /** Blank text shows the fallback id; a bare bundled key is translated by the game. */
    public static MutableComponent component(String raw, String fallbackId) {
        String text = display(raw);
        if (text == null || text.isBlank()) {
            return Component.m_237113_(fallbackId);
        }
        if (KEY.matcher(text).matches()) {
            return Component.m_237115_(text);
        }
        MutableComponent out = Component.m_237119_();
        List<ChatFormatting> active = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            int code = text.charAt(i) == '&' && i + 1 < text.length()
                    ? CODES.indexOf(Character.toLowerCase(text.charAt(i + 1))) : -1;
            if (code < 0) {
                part.append(text.charAt(i));
                continue;
            }
            flush(out, part, active);
            // A colour or reset ends the styles before it, as in the game's own codes.
            if (code < 16 || code == FORMATS.length) {
                active.clear();
            }
            if (code < FORMATS.length) {
                active.add(FORMATS[code]);
            }
            i++;
        }
        flush(out, part, active);
        return out;
    }

    private static void flush(MutableComponent out, StringBuilder part, List<ChatFormatting> active) {
        if (part.length() > 0) {
            MutableComponent c = Component.m_237113_(part.toString());
            for (ChatFormatting f : active) {
                c = c.m_130940_(f);
            }
            out.m_7220_(c);
            part.setLength(0);
        }
    }

    /** Removes "&" and "§" formatting codes. */
    public static String strip(String text) {
        return text.replaceAll("(?i)[&§][0-9a-fk-or]", "");
    }
}
