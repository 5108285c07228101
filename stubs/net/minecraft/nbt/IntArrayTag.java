// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * Not a list in this stub; the game's IntArrayTag is a collection of IntTag elements.
 */
public class IntArrayTag implements Tag {
    final int[] value;

    public IntArrayTag(int[] value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return 11;
    }

    @Override
    public IntArrayTag m_6426_() {
        return new IntArrayTag(value.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(t.value, value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < value.length; i++) b.append(i == 0 ? "" : ",").append(value[i]);
        return b.append(']').toString();
    }
}
