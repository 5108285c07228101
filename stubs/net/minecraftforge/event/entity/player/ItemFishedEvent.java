// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemFishedEvent extends PlayerEvent {
    private final NonNullList<ItemStack> drops = new NonNullList<>();

    public ItemFishedEvent(Player player, List<ItemStack> drops) {
        super(player);
        this.drops.addAll(drops);
    }

    public NonNullList<ItemStack> getDrops() {
        return drops;
    }
}
