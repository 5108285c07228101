// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.client.player;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

// The client's view of the server player: its inventory and attributes, and its experience as of the last sync.
public class LocalPlayer extends Player {
    public final Player server;

    public LocalPlayer(Player server) {
        super(server.m_20148_(), server.m_36316_().getName());
        this.server = server;
        sync();
    }

    @Override
    public Inventory m_150109_() {
        return server.m_150109_();
    }

    // The attributes the server syncs to the client.
    @Override
    public AttributeInstance m_21051_(Attribute attribute) {
        return server.m_21051_(attribute);
    }

    public void sync() {
        f_36078_ = server.f_36078_;
        f_36079_ = server.f_36079_;
        f_36080_ = server.f_36080_;
    }
}
