// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;

public class NonNullList<E> extends ArrayList<E> {
    public NonNullList() {
    }

    public NonNullList(int size, E fill) {
        super(Collections.nCopies(size, fill));
    }
}
