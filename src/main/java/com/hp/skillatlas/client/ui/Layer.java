package com.hp.skillatlas.client.ui;

/**
 * A full-screen level of the stack, such as the main panel, a dialog or a menu. Only the top layer
 * takes input.
 */
public abstract class Layer extends Group {

    /** Set by {@link LayerStack#push} and kept after closing. */
    public LayerStack stack;
    /** Whether the layers below are dimmed while this one is drawn over them. */
    public boolean dim = true;

    /** Sizes the layer for the screen and builds its widgets; runs on push and on every resize. */
    public void layout(float screenW, float screenH) {
    }

    /** Esc that neither the focused widget nor {@link #key} took; false lets the screen have it. */
    public boolean escape() {
        close();
        return true;
    }

    /** Removes the layer from its stack; closing again does nothing. */
    public void close() {
        if (stack != null) {
            stack.remove(this);
        }
    }

    /** Runs once when the layer leaves the stack. */
    public void onClosed() {
    }
}
