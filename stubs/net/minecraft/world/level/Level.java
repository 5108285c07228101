// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

// Positions never set hold air.
public class Level implements LevelReader {
    public boolean restoringBlockSnapshots;
    // The stacks popped out into the world, as item entities.
    public final List<ItemStack> popped = new ArrayList<>();
    private final RandomSource random = new RandomSource();
    private final GameRules gameRules = new GameRules();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public RandomSource m_213780_() {
        return random;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, new BlockState(Blocks.AIR));
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }
}
