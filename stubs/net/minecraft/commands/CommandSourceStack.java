// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

// Feedback and failures go to the source's player as chat, unless the source is silent.
public class CommandSourceStack {
    private final Entity entity;
    private final MinecraftServer server;
    private final int permission;
    private final boolean silent;

    public CommandSourceStack(Entity entity, MinecraftServer server, int permission, boolean silent) {
        this.entity = entity;
        this.server = server;
        this.permission = permission;
        this.silent = silent;
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }

    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public MinecraftServer server() {
        return server;
    }

    public CommandSourceStack m_81325_(int permission) {
        return new CommandSourceStack(entity, server, permission, silent);
    }

    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(entity, server, permission, true);
    }

    /**
     * broadcast is ignored, so unlike the game no copy goes to operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        if (!silent && entity instanceof Player player) player.m_5661_(message.get(), false);
    }

    /**
     * Sent as given, where the game colours failures red.
     */
    public void m_81352_(Component message) {
        if (!silent && entity instanceof Player player) player.m_5661_(message, false);
    }
}
