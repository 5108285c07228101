// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

// A block with property values; m_61124_ returns a new state.
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values = new LinkedHashMap<>();

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    @SuppressWarnings("unchecked")
    public <T> T m_61143_(Property<T> property) {
        return values.containsKey(property) ? (T) values.get(property) : property.defaultValue;
    }

    /**
     * Accepts any property here; Minecraft throws when the block lacks it and returns a shared
     * cached state.
     */
    public <T, V extends T> BlockState m_61124_(Property<T> property, V value) {
        BlockState state = new BlockState(block);
        state.values.putAll(values);
        state.values.put(property, value);
        return state;
    }

    public boolean m_60713_(Block block) {
        return this.block == block;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return block.tags.contains(tag);
    }

    public boolean m_60795_() {
        return block == Blocks.AIR;
    }

    /**
     * Always true here; Minecraft asks the block whether it can stay at the position.
     */
    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("Block{" + ForgeRegistries.BLOCKS.getKey(block) + "}");
        values.forEach((p, v) -> b.append('[').append(p.name).append('=').append(v).append(']'));
        return b.toString();
    }
}
