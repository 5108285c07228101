package com.hp.skillatlas.client.ui;

/**
 * Shared input state of the open screen: the mouse in virtual units, the hovered, captured and
 * focused widgets.
 */
public final class Ui {

    public static double mouseX, mouseY;
    /** The top layer's widget under the mouse, and the layer child it was found in. */
    public static Widget hover, hoverOwner;
    /** Gets the drag and up events until the next mouse up. */
    public static Widget capture;
    /** Gets keys and typed characters first. */
    public static Widget focus;

    private Ui() {
    }

    /** Moves the focus; the widget losing it hears of it. */
    public static void focus(Widget w) {
        Widget old = focus;
        if (old == w) {
            return;
        }
        focus = w;
        if (old != null) {
            old.focusLost();
        }
    }

    public static boolean focused(Widget w) {
        return focus == w;
    }

    public static void reset() {
        hover = null;
        hoverOwner = null;
        capture = null;
        focus = null;
    }
}
