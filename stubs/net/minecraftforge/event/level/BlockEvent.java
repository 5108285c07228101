// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    public static class BreakEvent extends BlockEvent {
        private final Player player;
        private int expToDrop;

        /**
         * The experience amount is taken as given here, while Forge's BreakEvent works it out
         * itself from the block and the player's tool.
         */
        public BreakEvent(BlockPos pos, BlockState state, Player player, int expToDrop) {
            super(pos, state);
            this.player = player;
            this.expToDrop = expToDrop;
        }

        public Player getPlayer() {
            return player;
        }

        public int getExpToDrop() {
            return expToDrop;
        }

        public void setExpToDrop(int expToDrop) {
            this.expToDrop = expToDrop;
        }
    }
}
