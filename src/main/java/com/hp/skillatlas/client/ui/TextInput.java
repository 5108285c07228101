/*
 * Implements an editable text field that keeps the text, a caret index and a selection anchor, and
 * turns mouse, key and character events into edits and caret moves. Every edit goes through insert
 * or delete, which clean or check the candidate string, apply maxLength and filter, reset the
 * caret and call changed to drop the wrap cache and notify onChange. In multiline mode lines()
 * splits the text into [start, end) index ranges by newline and width, cached until the text or
 * width changes. lineOf, vertical, indexAtMouse and render all map between caret indexes and those
 * ranges, and render also moves the scroll offsets so the caret stays visible.
 */
package com.hp.skillatlas.client.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.SharedConstants;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** A text field: single- or multi-line, scrolling, word-wrapping, with selection, clipboard and
 *  keyboard navigation. */
public class TextInput extends Widget {
    /**
     * Inner padding in pixels on each side; innerWidth subtracts it twice.
     */
    private static final int PAD = 4;
    /**
     * Height in pixels of one text row, used for row spacing, selection and caret height, and
     * scroll steps.
     */
    private static final int LINE = 10;

    private String text = "";
    /**
     * Caret position as a char index into text, from 0 to text.length().
     */
    private int cursor;
    /**
     * Other end of the selection; the selection is [min(cursor, anchor), max(cursor, anchor)) and
     * is empty when both are equal.
     */
    private int anchor;
    /**
     * Checked only in insert; setText stores its value as given.
     */
    public int maxLength = 256;
    /**
     * Tested against the whole candidate text; a rejected edit leaves text, caret and anchor
     * unchanged.
     */
    public Predicate<String> filter;
    public Consumer<String> onChange;
    public Runnable onEnter;
    public boolean multiline;
    public Component placeholder;
    /** Optional validator; invalid text draws red. */
    public Predicate<String> valid;

    /**
     * Pixel offsets of the visible area; render and scroll clamp them into range.
     */
    private float scrollX, scrollY;
    /**
     * Time stamp the caret blink is counted from; input resets it so the caret shows at once.
     */
    private long blink;
    /**
     * True from a left press until release; drags move the caret only while it is set.
     */
    private boolean selecting;

    // wrapped lines cache (multiline)
    private List<int[]> lines;
    /**
     * Text and inner width the cached ranges were built for.
     */
    private String linesFor;
    private float linesWidth;

    public TextInput(String value) {
        // Default height, which fits one row plus padding.
        this.h = 16;
        setText(value);
    }

    public TextInput multiline() { multiline = true; return this; }
    public TextInput max(int max) { maxLength = max; return this; }
    public TextInput filter(Predicate<String> f) { filter = f; return this; }
    public TextInput onChange(Consumer<String> c) { onChange = c; return this; }
    public TextInput placeholder(Component c) { placeholder = c; return this; }

    public String text() { return text; }

    /**
     * Puts the caret at the end with no selection and drops the wrap cache; onChange is not
     * called.
     */
    public void setText(String value) {
        if (value == null) value = "";
        this.text = value;
        this.cursor = text.length();
        this.anchor = cursor;
        lines = null;
    }

    private Font font() { return Gfx.font(); }

    @Override
    public boolean focusable() { return enabled; }

    @Override
    public void focusLost() {
        selecting = false;
        anchor = cursor; // collapse the selection when the field blurs
    }

    private float innerWidth() { return w - PAD * 2f; }

    // ---- line wrapping -------------------------------------------------------------------

    private List<int[]> lines() {
        // The cache is reused only for equal text and the same inner width.
        if (lines != null && text.equals(linesFor) && linesWidth == innerWidth()) return lines;
        List<int[]> out = new ArrayList<>();
        // Wrap width is 2 px narrower than the inner width, with a floor of 10.
        float width = Math.max(10, innerWidth() - 2);
        int start = 0;
        while (true) {
            int nl = text.indexOf('\n', start);
            int end = nl < 0 ? text.length() : nl;
            int p = start;
            // An empty paragraph, such as empty text or two newlines in a row, still gets one
            // zero-length range so the caret has a row.
            if (p == end) out.add(new int[]{p, end});
            while (p < end) {
                // The length of the string the font returns for this width is taken as the number
                // of chars from p that fit.
                int fit = font().m_92834_(text.substring(p, end), (int) width).length();
                // At least one char per row, so the loop advances even if a single char is wider
                // than the row.
                if (fit <= 0) fit = 1;
                if (fit < end - p) {
                    // Breaks after the last space within reach and keeps it on this row; for
                    // "hello world" with fit 8 from 0, the space at 5 gives fit 6, rows [0,6) and
                    // [6,11).
                    int space = text.lastIndexOf(' ', p + fit);
                    if (space > p) fit = space - p + 1;
                }
                out.add(new int[]{p, p + fit});
                p += fit;
            }
            if (nl < 0) break;
            // The newline itself belongs to no range; the next paragraph starts after it.
            start = nl + 1;
        }
        lines = out;
        linesFor = text;
        linesWidth = innerWidth();
        return lines;
    }

    /** Maps a caret index to a (first) line, allowing the caret to sit at the very end. */
    private int lineOf(int index) {
        List<int[]> ls = lines();
        for (int i = 0; i < ls.size(); i++) {
            int[] l = ls.get(i);
            if (index >= l[0] && index < l[1]) return i;
            // An index at a range end stays on that row unless the next row starts at the same
            // index (a soft wrap), where it goes to the next row: with rows [0,6),[6,11), index 6
            // maps to row 1.
            if (index == l[1] && (i + 1 >= ls.size() || ls.get(i + 1)[0] != index)) return i;
        }
        return ls.size() - 1;
    }

    private int indexAt(String s, float px) {
        // Counts the chars that fit in px, then rounds up past the midpoint of the next char: with
        // prefix widths 12 and 18, px 16 exceeds 15 and gives i+1.
        if (px <= 0) return 0;
        int i = font().m_92834_(s, (int) px).length();
        if (i < s.length()) {
            float a = font().m_92895_(s.substring(0, i));
            float b = font().m_92895_(s.substring(0, i + 1));
            if (px > (a + b) / 2) i++;
        }
        return i;
    }

    /** Caret index for a screen position (accounts for wrap + scroll). */
    private int indexAtMouse(double mx, double my) {
        // Single-line text is drawn shifted left by scrollX, so it is added back; wrapped rows
        // have no horizontal scroll.
        if (!multiline) return indexAt(text, (float) (mx - x - PAD + scrollX));
        List<int[]> ls = lines();
        int li = (int) Math.floor((my - y - PAD + scrollY) / LINE);
        // Clicks above or below the text land on the first or last row.
        li = Math.max(0, Math.min(ls.size() - 1, li));
        int[] l = ls.get(li);
        return l[0] + indexAt(text.substring(l[0], l[1]), (float) (mx - x - PAD));
    }

    // ---- rendering -----------------------------------------------------------------------

    @Override
    public void render(float pt) {
        boolean focused = Ui.focused(this);
        Sprites.Sprite bg = Sprites.INPUT;
        if (focused) bg = Sprites.INPUT_FOCUS;
        Gfx.sprite(bg, x, y, w, h);
        Gfx.pushClip(x + 2, y + 1, w - 4, h - 2);

        // Disabled text is grey; the red invalid colour applies only when enabled.
        int color = enabled ? 0xFFE8E2D0 : 0xFF8A93A8;
        if (enabled && valid != null && !valid.test(text)) color = 0xFFE0685A;

        // The caret shows in even 500 ms periods after the last input.
        boolean caret = focused && ((Util.m_137550_() - blink) / 500) % 2 == 0;
        int selMin = Math.min(cursor, anchor);
        int selMax = Math.max(cursor, anchor);

        // The placeholder shows only for empty, unfocused fields.
        if (text.isEmpty() && !focused && placeholder != null) {
            Gfx.text(placeholder.m_7532_(), x + PAD, y + firstLineY(), 0xFF5A6478, false);
        }

        if (!multiline) {
            float cx = font().m_92895_(text.substring(0, cursor));
            float inner = innerWidth() - 1;
            // Keeps the caret x within [scrollX, scrollX + inner]: with inner 100 and caret at
            // 130, scrollX becomes 30; it is then clamped to [0, textWidth - inner].
            if (cx - scrollX > inner) scrollX = cx - inner;
            if (cx < scrollX) scrollX = cx;
            float maxScroll = Math.max(0, font().m_92895_(text) - inner);
            scrollX = Math.max(0, Math.min(scrollX, maxScroll));

            float tx = x + PAD - scrollX, ty = y + firstLineY();
            if (focused && selMin != selMax) {
                float a = font().m_92895_(text.substring(0, selMin));
                float b = font().m_92895_(text.substring(0, selMax));
                Gfx.fill(tx + a, ty - 1, b - a, LINE, 0x805FD6C8);
            }
            Gfx.text(text, tx, ty, color);
            if (caret) Gfx.fill(tx + cx, ty - 1, 1, LINE, 0xFFFFFFFF);
        } else {
            List<int[]> ls = lines();
            int cl = lineOf(cursor);
            float top = cl * LINE;
            float visible = h - PAD * 2f;
            // Same rule on rows: top is the caret row's pixel top, kept within the visible height,
            // then clamped so scrolling never passes the last row.
            if (top - scrollY > visible - LINE) scrollY = top - visible + LINE;
            if (top < scrollY) scrollY = top;
            scrollY = Math.max(0, Math.min(scrollY, Math.max(0, ls.size() * LINE - visible)));

            for (int i = 0; i < ls.size(); i++) {
                float ly = y + PAD + i * LINE - scrollY;
                // Rows wholly outside the field are not drawn.
                if (ly + LINE < y || ly > y + h) continue; // off-screen line
                int[] l = ls.get(i);
                String s = text.substring(l[0], l[1]);
                // selection spanning this line
                if (focused && selMin != selMax && selMax > l[0] && selMin <= l[1]) {
                    // Selection bounds as offsets within this row.
                    int a = Math.max(selMin, l[0]) - l[0];
                    int b = Math.min(selMax, l[1]) - l[0];
                    float ax = font().m_92895_(s.substring(0, a));
                    float bx = font().m_92895_(s.substring(0, b));
                    // Tail is widened 3 px to mark a break where the selection continues.
                    if (selMax > l[1]) bx += 3; // selection continues onto the next line
                    Gfx.fill(x + PAD + ax, ly - 1, bx - ax, LINE, 0x805FD6C8);
                }
                Gfx.text(s, x + PAD, ly, color);
                if (caret && i == cl) {
                    // Caret x is measured only up to the row end, as lineOf can place it there.
                    float cx = font().m_92895_(text.substring(l[0], Math.min(cursor, l[1])));
                    Gfx.fill(x + PAD + cx, ly - 1, 1, LINE, 0xFFFFFFFF);
                }
            }
        }
        Gfx.popClip();
    }

    private float firstLineY() {
        // A single row is centred vertically; with h 16 this gives 4.
        return multiline ? PAD : (h - LINE) / 2f + 1;
    }

    // ---- input ---------------------------------------------------------------------------

    @Override
    public boolean mouseDown(double mx, double my, int button) {
        // Presses on a disabled field are consumed without effect.
        if (!enabled) return true;
        Ui.focus(this);
        blink = Util.m_137550_();
        // A right click in a single-line field clears it and calls onChange.
        if (button == 1 && !multiline) { setText(""); changed(); return true; }
        if (button != 0) return true;
        cursor = indexAtMouse(mx, my);
        // With shift held the anchor stays, so the click extends the selection.
        if (!Screen.m_96638_()) anchor = cursor;
        selecting = true;
        // start drag selection
        Ui.capture = this;
        return true;
    }

    @Override
    public void mouseDrag(double mx, double my, int button) {
        if (selecting) cursor = indexAtMouse(mx, my);
    }

    @Override
    public void mouseUp(double mx, double my, int button) {
        selecting = false;
    }

    @Override
    public boolean scroll(double mx, double my, double delta) {
        if (!multiline) return false;
        float visible = h - PAD * 2f;
        float max = Math.max(0, lines().size() * LINE - visible);
        if (max <= 0) return false;
        // Each unit of delta moves two rows; a positive delta scrolls up.
        scrollY = Math.max(0, Math.min(max, scrollY - (float) delta * LINE * 2));
        return true;
    }

    private void changed() {
        lines = null;
        if (onChange != null) onChange.accept(text);
    }

    /** Inserts text at the caret, replacing any selection, honouring the max length. */
    public void insert(String s) {
        // Carriage returns are dropped, tabs become spaces, a newline stays only in multiline
        // mode, and other chars are kept only if the SharedConstants check accepts them.
        StringBuilder clean = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\r') continue;
            if (c == '\n' || c == '\t') {
                clean.append(multiline && c == '\n' ? c : ' ');
            } else if (SharedConstants.m_136188_(c)) {
                clean.append(c);
            }
        }
        int selMin = Math.min(cursor, anchor);
        int selMax = Math.max(cursor, anchor);
        String add = clean.toString();
        // Room is maxLength minus what remains after the selection goes: max 10, text 8, selection
        // 3 gives room 5.
        int room = maxLength - (text.length() - (selMax - selMin));
        // A full field drops non-empty input whole, but an empty insert that only removes the
        // selection still runs.
        if (room <= 0 && add.length() > 0) return;
        if (add.length() > room) add = add.substring(0, Math.max(0, room));
        String next = text.substring(0, selMin) + add + text.substring(selMax);
        if (filter != null && !filter.test(next)) return;
        text = next;
        cursor = selMin + add.length();
        anchor = cursor;
        changed();
    }

    private void delete(int dir, boolean word) {
        // With a selection, Backspace and Delete remove just the selection.
        if (cursor != anchor) { insert(""); return; }
        // A single step is clamped to the text, so Backspace at 0 or Delete at the end makes a==b
        // and does nothing.
        int target = word ? wordFrom(cursor, dir) : Math.max(0, Math.min(text.length(), cursor + dir));
        int a = Math.min(cursor, target), b = Math.max(cursor, target);
        if (a == b) return;
        String next = text.substring(0, a) + text.substring(b);
        if (filter != null && !filter.test(next)) return;
        text = next;
        cursor = a;
        anchor = a;
        changed();
    }

    private int wordFrom(int from, int dir) {
        // Backward skips whitespace then a word to reach its start; forward skips the rest of the
        // word then whitespace. In "foo bar" from 7, backward gives 4.
        int i = from;
        if (dir < 0) {
            while (i > 0 && Character.isWhitespace(text.charAt(i - 1))) i--;
            while (i > 0 && !Character.isWhitespace(text.charAt(i - 1))) i--;
        } else {
            while (i < text.length() && !Character.isWhitespace(text.charAt(i))) i++;
            while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
        }
        return i;
    }

    private void moveTo(int index, boolean select) {
        // Clamps into the text; with select the anchor stays so the selection grows.
        cursor = Math.max(0, Math.min(text.length(), index));
        if (!select) anchor = cursor;
        blink = Util.m_137550_();
    }

    private void vertical(int dir, boolean select) {
        List<int[]> ls = lines();
        int cl = lineOf(cursor);
        int target = cl + dir;
        // Moving above the first or below the last row jumps to the text start or end.
        if (target < 0) { moveTo(0, select); return; }
        if (target >= ls.size()) { moveTo(text.length(), select); return; }
        int[] cur = ls.get(cl);
        // Keeps the caret's pixel x so it lands at the nearest column on the target row.
        float px = font().m_92895_(text.substring(cur[0], Math.min(cursor, cur[1])));
        int[] l = ls.get(target);
        moveTo(l[0] + indexAt(text.substring(l[0], l[1]), px), select);
    }

    @Override
    public boolean key(int key, int scan, int mods) {
        if (!enabled) return false;
        boolean ctrl = Screen.m_96637_();
        boolean shift = Screen.m_96638_();
        blink = Util.m_137550_();

        // Select all: anchor at 0, caret at the end.
        if (ctrl && key == GLFW.GLFW_KEY_A) { anchor = 0; cursor = text.length(); return true; }
        if (ctrl && (key == GLFW.GLFW_KEY_C || key == GLFW.GLFW_KEY_X)) {
            int a = Math.min(cursor, anchor), b = Math.max(cursor, anchor);
            if (a != b) {
                // The selected substring goes to the client; Ctrl+X then removes it through
                // insert. With no selection both keys are consumed without effect.
                Minecraft.m_91087_().f_91068_.m_90911_(text.substring(a, b));
                if (key == GLFW.GLFW_KEY_X) insert("");
            }
            return true;
        }
        // Pasted text passes through insert, so cleaning, maxLength and filter all apply.
        if (ctrl && key == GLFW.GLFW_KEY_V) { insert(Minecraft.m_91087_().f_91068_.m_90876_()); return true; }

        switch (key) {
            case GLFW.GLFW_KEY_BACKSPACE -> { delete(-1, ctrl); return true; }
            case GLFW.GLFW_KEY_DELETE -> { delete(1, ctrl); return true; }
            case GLFW.GLFW_KEY_LEFT -> {
                // Without shift, an existing selection collapses to its left end instead of
                // moving.
                if (ctrl) moveTo(wordFrom(cursor, -1), shift);
                else if (!shift && cursor != anchor) moveTo(Math.min(cursor, anchor), false);
                else moveTo(cursor - 1, shift);
                return true;
            }
            case GLFW.GLFW_KEY_RIGHT -> {
                if (ctrl) moveTo(wordFrom(cursor, 1), shift);
                else if (!shift && cursor != anchor) moveTo(Math.max(cursor, anchor), false);
                else moveTo(cursor + 1, shift);
                return true;
            }
            case GLFW.GLFW_KEY_UP -> { if (multiline) { vertical(-1, shift); return true; } return false; }
            case GLFW.GLFW_KEY_DOWN -> { if (multiline) { vertical(1, shift); return true; } return false; }
            case GLFW.GLFW_KEY_HOME -> {
                // Without ctrl, Home and End in multiline mode go to the bounds of the current
                // wrapped row.
                if (multiline && !ctrl) moveTo(lines().get(lineOf(cursor))[0], shift);
                else moveTo(0, shift);
                return true;
            }
            case GLFW.GLFW_KEY_END -> {
                if (multiline && !ctrl) moveTo(lines().get(lineOf(cursor))[1], shift);
                else moveTo(text.length(), shift);
                return true;
            }
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                // Single-line fields run onEnter instead of inserting a newline.
                if (multiline) insert("\n");
                else if (onEnter != null) onEnter.run();
                return true;
            }
            case GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_KEY_TAB -> {
                return false; // let the parent screen handle these
            }
        }
        // Other keys are consumed unless ctrl is held, so ctrl shortcuts reach the parent.
        return !ctrl;
    }

    @Override
    public boolean chr(char c, int mods) {
        if (!enabled) return false;
        // Printable chars only.
        if (SharedConstants.m_136188_(c)) {
            insert(String.valueOf(c));
            blink = Util.m_137550_();
            return true;
        }
        return false;
    }
}
