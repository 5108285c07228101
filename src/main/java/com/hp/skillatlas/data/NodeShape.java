package com.hp.skillatlas.data;

import java.util.Locale;

/** A node's plate; the ordinal is the row of textures/gui/shapes.png. */
public enum NodeShape {
    CIRCLE, SQUARE, DIAMOND, HEXAGON;

    /** Written in JSON and used in translation keys. */
    public final String key;

    NodeShape() {
        key = name().toLowerCase(Locale.ROOT);
    }
}
