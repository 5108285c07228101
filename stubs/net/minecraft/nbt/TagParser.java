// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// SNBT: compounds, lists, int arrays ([I;..]), quoted and plain strings, numbers with suffixes b s L f d.
public class TagParser {
    /**
     * Unlike the game, "1e5" parses as a double here and "007" as an int; the game needs a dot for
     * an unsuffixed double and rejects leading zeros, so it keeps both as text.
     */
    private static final Pattern NUMBER = Pattern.compile("([-+]?(?:[0-9]+\\.?|[0-9]*\\.[0-9]+)(?:e[-+]?[0-9]+)?)([bslfd]?)", Pattern.CASE_INSENSITIVE);
    private final String s;
    private int pos;

    private TagParser(String s) {
        this.s = s;
    }

    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser p = new TagParser(text);
        CompoundTag tag = p.compound();
        p.skip();
        if (p.pos < text.length()) throw p.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": " + s.substring(Math.max(0, pos - 10), Math.min(s.length(), pos + 10)));
    }

    private void skip() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    private boolean next(char c) {
        skip();
        if (pos < s.length() && s.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!next(c)) throw error("Expected '" + c + "'");
    }

    private Tag value() throws CommandSyntaxException {
        skip();
        if (pos >= s.length()) throw error("Expected value");
        char c = s.charAt(pos);
        if (c == '{') return compound();
        if (c == '[') return list();
        if (c == '"' || c == '\'') return StringTag.m_129297_(quoted());
        return plain(word());
    }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (next('}')) return tag;
        do {
            skip();
            String key = pos < s.length() && (s.charAt(pos) == '"' || s.charAt(pos) == '\'') ? quoted() : word();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.m_128365_(key, value());
        } while (next(','));
        expect('}');
        return tag;
    }

    private Tag list() throws CommandSyntaxException {
        expect('[');
        // Only int arrays are read in this stub; the game's parser also reads byte [B; and long
        // [L; arrays.
        if (s.startsWith("I;", pos)) {
            pos += 2;
            List<Integer> ints = new ArrayList<>();
            if (!next(']')) {
                do {
                    if (!(value() instanceof NumericTag n) || n.id != 3) throw error("Expected int");
                    ints.add(n.value.intValue());
                } while (next(','));
                expect(']');
            }
            return new IntArrayTag(ints.stream().mapToInt(Integer::intValue).toArray());
        }
        ListTag list = new ListTag();
        if (next(']')) return list;
        do {
            Tag t = value();
            if (!list.isEmpty() && t.getId() != list.elementType()) throw error("Mixed list element types");
            list.add(t);
        } while (next(','));
        expect(']');
        return list;
    }

    private String quoted() throws CommandSyntaxException {
        char q = s.charAt(pos++);
        StringBuilder b = new StringBuilder();
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            if (c == q) return b.toString();
            // Any escaped character is kept in this stub; the game's reader accepts a backslash
            // only before a quote or a backslash and throws otherwise.
            if (c == '\\') {
                if (pos >= s.length()) break;
                c = s.charAt(pos++);
            }
            b.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String word() {
        int start = pos;
        while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || "._+-".indexOf(s.charAt(pos)) >= 0)) pos++;
        return s.substring(start, pos);
    }

    private Tag plain(String w) throws CommandSyntaxException {
        if (w.isEmpty()) throw error("Expected value");
        if (w.equals("true") || w.equals("false")) return new NumericTag((byte) 1, (byte) (w.equals("true") ? 1 : 0));
        Matcher m = NUMBER.matcher(w);
        if (m.matches()) {
            String n = m.group(1);
            try {
                switch (Character.toLowerCase(m.group(2).isEmpty() ? ' ' : m.group(2).charAt(0))) {
                    case 'b': return new NumericTag((byte) 1, Byte.parseByte(n));
                    case 's': return new NumericTag((byte) 2, Short.parseShort(n));
                    case 'l': return new NumericTag((byte) 4, Long.parseLong(n));
                    case 'f': return new NumericTag((byte) 5, Float.parseFloat(n));
                    case 'd': return new NumericTag((byte) 6, Double.parseDouble(n));
                    default:
                        if (n.matches("[-+]?[0-9]+")) return new NumericTag((byte) 3, Integer.parseInt(n));
                        return new NumericTag((byte) 6, Double.parseDouble(n));
                }
            } catch (NumberFormatException e) {
                // Out of range for its type: kept as text.
            }
        }
        return StringTag.m_129297_(w);
    }
}
