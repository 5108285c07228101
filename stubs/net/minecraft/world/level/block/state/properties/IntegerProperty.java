// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    public final int max;

    public IntegerProperty(String name, int min, int max) {
        super(name, min);
        this.max = max;
    }
}
