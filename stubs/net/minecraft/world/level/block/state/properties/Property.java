// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

// defaultValue: the value of a state that was never given one.
public abstract class Property<T> {
    public final String name;
    public final T defaultValue;

    protected Property(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
