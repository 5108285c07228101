/*
 * Shows a list of items in fixed-height rows, or in a grid when cellWidth is set, drawing only the
 * visible rows inside a scissor clip and delegating each cell to a RowRenderer. Scroll offset is
 * clamped against content height whenever items change and on every render, wheel or drag. Mouse
 * presses either start a scrollbar drag, which captures the mouse through Ui.capture until
 * mouseUp, or map to an item index for the click, double-click and tooltip callbacks.
 */
package com.hp.skillatlas.client.ui;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;

/**
 * A vertical list with fixed-height rows, scrolling, a draggable scrollbar and click + double-click.
 * Callers supply a {@link RowRenderer}.
 */
public class ListView<T> extends Widget {

    public interface RowRenderer<T> {
        void render(T item, float x, float y, float w, float h, boolean hovered);
    }

    private List<T> items = List.of();
    public float rowHeight = 18;
    /** When > 0, rows flow into a grid of cells this wide instead of full-width single columns. */
    public float cellWidth = 0;
    public RowRenderer<T> renderer;
    public BiConsumer<T, Integer> onClick;
    public Consumer<T> onDouble;
    public Function<T, List<Component>> tooltips;
    public Component empty;
    public boolean background = true;

    private float scroll;
    private boolean dragging;
    private double dragStart;
    private float dragScroll;
    private T lastClicked;
    private long lastClickTime;

    public ListView(RowRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public List<T> items() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        clamp();
    }

    public void resetScroll() {
        this.scroll = 0;
    }

    private int columns() {
        if (cellWidth <= 0) {
            return 1;
        }
        // Available width is w minus 11, the same reserve listWidth uses when scrolling; w 120
        // with cellWidth 36 gives floor(109 / 36) = 3 columns, and never fewer than 1.
        float inner = w - 2 - 4 - 5;
        return Math.max(1, (int) Math.floor(inner / cellWidth));
    }

    private float content() {
        int cols = columns();
        // Rounds the number of rows up: 25 items in 4 columns make 7 rows, 126 units at the
        // default row height.
        return ((items.size() + cols - 1) / cols) * rowHeight;
    }

    private float max() {
        // Visible height is h - 4, so h 104 holding 126 units of content can scroll by 26.
        return Math.max(0, content() - (h - 4));
    }

    private void clamp() {
        scroll = Math.max(0, Math.min(max(), scroll));
    }

    private float listWidth() {
        // The reserve is taken only when a scrollbar can appear or a grid is in use, so short
        // single-column lists use nearly the whole width.
        return cellWidth > 0 || max() > 0 ? w - 2 - 4 - 5 : w - 4;
    }

    private int rowAt(double mx, double my) {
        if (!contains(mx, my)) {
            return -1;
        }
        if (mx > x + 2 + listWidth()) {
            return -1; // on the scroll bar — ignored for input
        }
        // Adds scroll to turn the screen y into a content row, so row 0 is the first item even
        // after scrolling.
        int row = (int) Math.floor((my - y - 2 + scroll) / rowHeight);
        int cols = columns();
        // Clamped so that the right edge of the last column cannot give an index one column too
        // far.
        int col = Math.min(cols - 1, (int) Math.floor((mx - x - 2) / (listWidth() / cols)));
        int i = row * cols + col;
        if (row < 0 || col < 0 || i >= items.size()) {
            return -1;
        }
        return i;
    }

    @Override
    public void render(float pt) {
        if (background) {
            Gfx.sprite(Sprites.INSET, x, y, w, h);
        }
        // Clamped every frame because items or the widget size may have changed since the last
        // call.
        clamp();
        if (items.isEmpty()) {
            if (empty != null) {
                Gfx.textCentered(empty, x + w / 2f, y + h / 2f - 4, 0xFF8A93A8);
            }
            return;
        }
        int hoverRow = -1;
        if (hovered()) {
            hoverRow = rowAt(Ui.mouseX, Ui.mouseY);
        }
        Gfx.pushClip(x + 2, y + 2, w - 4, h - 4);
        int cols = columns();
        float cw = listWidth() / cols;
        // The first and last indices cover only the rows in view; the upper bound may include one
        // extra row and is capped at the last item.
        int first = Math.max(0, (int) Math.floor(scroll / rowHeight)) * cols;
        int last = Math.min(items.size() - 1, (int) Math.ceil((scroll + h) / rowHeight) * cols + cols - 1);
        for (int i = first; i <= last; i++) {
            float rx = x + 2 + (i % cols) * cw;
            float ry = y + 2 + (i / cols) * rowHeight - scroll;
            if (i == hoverRow) {
                Gfx.fill(rx, ry, cw, rowHeight, 0x30FFFFFF);
            }
            renderer.render(items.get(i), rx, ry, cw, rowHeight, i == hoverRow);
        }
        // The clip is popped before the scrollbar, which lies outside the inner clip region.
        Gfx.popClip();
        // scroll bar
        if (max() > 0) {
            float bx = x + w - 6 - 2;
            // Thumb length is proportional to the visible share, at least 12: an inner height of
            // 100 over 400 units of content gives 25, which travels over the remaining 75 as
            // scroll goes from 0 to max.
            float th = Math.max(12, (h - 4) * (h - 4) / content());
            float ty = y + 2 + (h - 4 - th) * (scroll / max());
            Gfx.sprite(Sprites.SCROLL_TRACK, bx, y + 2, 6, h - 4);
            if (dragging) {
                Gfx.sprite(Sprites.SCROLL_THUMB_HOVER, bx, ty, 6, th);
            } else {
                Gfx.sprite(Sprites.SCROLL_THUMB, bx, ty, 6, th);
            }
        }
    }

    @Override
    public boolean mouseDown(double mx, double my, int button) {
        // A left press within the rightmost 9 units starts a drag only when the list can scroll,
        // and remembers the start y and scroll offset.
        if (max() > 0 && button == 0 && mx >= x + w - 6 - 3) {
            dragging = true;
            dragStart = my;
            dragScroll = scroll;
            Ui.capture = this;
            return true;
        }
        int i = rowAt(mx, my);
        if (i < 0) {
            // Presses on empty space or the bar area are still reported as handled.
            return true;
        }
        T item = items.get(i);
        long now = Util.m_137550_();
        // A second left press on an equal item within 300 of the Util clock fires onDouble instead
        // of onClick; lastClicked is cleared so a third press starts a new pair.
        if (button == 0 && onDouble != null && item.equals(lastClicked) && now - lastClickTime < 300) {
            lastClicked = null;
            onDouble.accept(item);
            return true;
        }
        lastClicked = item;
        lastClickTime = now;
        if (onClick != null) {
            onClick.accept(item, button);
        }
        return true;
    }

    @Override
    public void mouseDrag(double mx, double my, int button) {
        if (dragging) {
            float th = Math.max(12, (h - 4) * (h - 4) / content());
            float range = h - 4 - th;
            if (range > 0) {
                // Converts pixel motion into scroll over the thumb's travel range: range 75, max
                // 300 and a 15-unit drag add 60.
                scroll = dragScroll + (float) ((my - dragStart) / range * max());
                clamp();
            }
        }
    }

    @Override
    public void mouseUp(double mx, double my, int button) {
        dragging = false;
    }

    @Override
    public boolean scroll(double mx, double my, double delta) {
        if (max() <= 0) {
            return false;
        }
        // Each wheel step moves two rows; when there is nothing to scroll it returns false so the
        // event stays unhandled.
        scroll -= (float) delta * rowHeight * 2;
        clamp();
        return true;
    }

    @Override
    public List<Component> tooltip(double mx, double my) {
        if (tooltips == null) {
            return super.tooltip(mx, my);
        }
        int i = rowAt(mx, my);
        return i < 0 ? null : tooltips.apply(items.get(i));
    }
}
