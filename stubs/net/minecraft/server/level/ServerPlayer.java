// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public int permissionLevel;
    public String language = "en_us";

    public ServerPlayer(MinecraftServer server, UUID uuid, String name) {
        super(uuid, name);
        this.f_8924_ = server;
    }

    public String getLanguage() {
        return language;
    }

    public void m_9174_(int level) {
        f_36078_ = level;
    }

    public void m_8985_(int points) {
        f_36080_ = (float) points / m_36323_();
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    @Override
    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    @Override
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, f_8924_, permissionLevel, false);
    }
}
