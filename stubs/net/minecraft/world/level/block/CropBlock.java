// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    private static final IntegerProperty AGE = new IntegerProperty("age", 0, 7);

    public boolean m_52307_(BlockState state) {
        return state.m_61143_(AGE) >= AGE.max;
    }

    public BlockState m_52289_(int age) {
        return new BlockState(this).m_61124_(AGE, age);
    }
}
