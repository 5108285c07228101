// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PermissionsChangedEvent extends PlayerEvent {
    public PermissionsChangedEvent(Player player) {
        super(player);
    }
}
