// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.nbt;

// Every number type in one class; id says which.
public class NumericTag implements Tag {
    final byte id;
    final Number value;

    public NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public NumericTag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag t && t.id == id && t.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + id;
    }

    @Override
    public String toString() {
        String suffix = switch (id) {
            case 1 -> "b";
            case 2 -> "s";
            case 4 -> "L";
            case 5 -> "f";
            case 6 -> "d";
            default -> "";
        };
        return value + suffix;
    }
}
