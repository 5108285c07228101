// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    public final double defaultValue;
    private final String descriptionId;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public Attribute m_22084_(boolean syncable) {
        return this;
    }

    public String m_22087_() {
        return descriptionId;
    }

    // Brings a computed value into the attribute's range.
    public double sanitize(double value) {
        return value;
    }
}
