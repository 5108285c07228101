/*
 * Exercises `LayerStack` on a 400 by 300 screen with a full-screen base layer under pushed layers.
 * Pads log their name when clicked, so each test checks which widget a click reached through the
 * shared `log`. `Ui.reset()` runs before each test, because focus and hover live in static `Ui`
 * fields that would otherwise leak between tests. The tests cover modal dialogs, escape handling,
 * context menus, scroll offset kept across a rebuild, and disabled buttons.
 */
package com.hp.skillatlas.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LayerStackTest {

    private final LayerStack stack = new LayerStack();
    private final List<String> log = new ArrayList<>();

    /** A widget that logs the clicks it takes. */
    private Widget pad(String name) {
        return new Widget() {
            @Override
            public void render(float pt) {
            }

            @Override
            public boolean mouseDown(double mx, double my, int button) {
                log.add(name);
                return true;
            }
        };
    }

    /**
     * A full-screen layer whose single pad logs "base". `clear()` before `add` keeps a second
     * layout from stacking a duplicate pad.
     */
    private final class Base extends Layer {
        @Override
        public void layout(float sw, float sh) {
            bounds(0, 0, sw, sh);
            clear();
            add(pad("base")).bounds(0, 0, sw, sh);
        }
    }

    /**
     * A 200 by 100 dialog with a 16-high text input at the top. A scroll group fills the rest with
     * ten 20-high rows, more than fit, so it can scroll.
     */
    private final class Form extends Dialog {
        TextInput input;
        ScrollGroup scroll;

        Form() {
            super(Component.m_237113_("form"), 200, 100);
        }

        @Override
        protected void build() {
            input = add(new TextInput(""));
            input.bounds(contentX(), contentY(), contentW(), 16);
            scroll = add(new ScrollGroup());
            scroll.bounds(contentX(), contentY() + 20, contentW(), contentH() - 20);
            com.hp.skillatlas.client.ui.Form f = new com.hp.skillatlas.client.ui.Form(scroll, 0);
            for (int i = 0; i < 10; i++) f.full(pad("row" + i), 20);
            f.finish();
        }
    }

    @BeforeEach
    void setUp() {
        Ui.reset();
        stack.resize(400, 300);
        stack.push(new Base());
    }

    @Test
    void pushIgnoresNullAndDialogsAreModal() {
        stack.push(null);
        Form d = new Form();
        stack.push(d);
        assertSame(stack, d.stack);
        assertSame(d, stack.top());
        // Centred horizontally: (400 − 200) / 2 = 100.
        assertEquals(100, d.x);
        // This point lies only over the base pad. Nothing is logged, so the dialog blocks clicks
        // to layers below it.
        stack.mouseDown(5, 5, 0);
        assertEquals(List.of(), log);
        stack.mouseDown(d.scroll.x + 5, d.scroll.y + 5, 0);
        assertEquals(List.of("row0"), log);
    }

    @Test
    void escapeDropsFocusThenCloses() {
        Form d = new Form();
        stack.push(d);
        Ui.focus(d.input);
        // 256 is the GLFW Escape key. The first press only clears focus and keeps the dialog open;
        // the second closes it. A later `close()` on the removed dialog leaves the base on top.
        assertTrue(stack.key(256, 0, 0));
        assertNull(Ui.focus);
        assertSame(d, stack.top());
        assertTrue(stack.key(256, 0, 0));
        assertTrue(stack.top() instanceof Base);
        d.close();
        assertTrue(stack.top() instanceof Base);
    }

    @Test
    void menuClosesBeforeItsAction() {
        ContextMenu menu = new ContextMenu(50, 50);
        // The first item is disabled. A click on it at y + 5 runs nothing and leaves the menu
        // open.
        menu.add(Component.m_237113_("off"), 0, false, () -> log.add("off"));
        menu.add(Component.m_237113_("go"), 1, () -> log.add(stack.top() == menu ? "open" : "closed"));
        stack.push(menu);
        stack.mouseDown(menu.x + 5, menu.y + 5, 0);
        assertSame(menu, stack.top());
        // The second item's action records whether the menu was still on top when it ran; "closed"
        // shows the menu is removed before the action runs.
        stack.mouseDown(menu.x + 5, menu.y + 19, 0);
        assertEquals(List.of("closed"), log);
        stack.push(menu);
        // A click outside the menu closes it without running any action.
        stack.mouseDown(menu.x + menu.w + 5, menu.y, 0);
        assertFalse(stack.top() == menu);
        assertEquals(List.of("closed"), log);
    }

    @Test
    void scrollOffsetSurvivesRebuild() {
        Form d = new Form();
        stack.push(d);
        // One wheel step down moves the offset by 20, one row's height.
        assertTrue(stack.scroll(d.scroll.x + 5, d.scroll.y + 5, -1));
        assertEquals(20, d.scroll.scrollOffset());
        float s = d.scroll.scrollOffset();
        d.layout(stack.width, stack.height);
        d.scroll.scrollTo(s);
        assertEquals(20, d.scroll.scrollOffset());
        // After the rebuild and `scrollTo`, the first row sits at scroll.y + 2 − 20, so row 0
        // spans y − 18 to y + 2 and row 1 spans y + 2 to y + 22. The click at y + 10 therefore
        // lands on row 1.
        assertEquals(d.scroll.y + 2 - 20, d.scroll.children.get(0).y);
        stack.mouseDown(d.scroll.x + 5, d.scroll.y + 10, 0);
        assertEquals(List.of("row1"), log);
    }

    @Test
    void disabledButtonHoversWithTooltipButDoesNotFire() {
        Form d = new Form();
        stack.push(d);
        Button b = d.add(new Button(Component.m_237113_("learn"), () -> log.add("learn")));
        b.bounds(110, 178, 60, 16);
        b.enabled = false;
        b.tip(Component.m_237113_("why"));
        Ui.mouseX = 115;
        Ui.mouseY = 185;
        Gfx.begin(new net.minecraft.client.gui.GuiGraphics(), 1);
        stack.render(0);
        Gfx.end();
        assertTrue(b.hovered());
        assertSame(b, Ui.hoverOwner);
        assertEquals("why", b.tooltip(115, 185).get(0).getString());
        stack.mouseDown(115, 185, 0);
        b.enabled = true;
        stack.mouseDown(115, 185, 0);
        assertEquals(List.of("learn"), log);
    }
}
