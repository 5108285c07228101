// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.inventory;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

// Runs actions only when it has a level.
public class ContainerLevelAccess {
    private final Level level;
    private final BlockPos pos;

    public ContainerLevelAccess(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public void m_39292_(BiConsumer<Level, BlockPos> action) {
        if (level != null) action.accept(level, pos);
    }
}
