// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.simple.SimpleChannel;

// A server whose world is the folder world. Making it makes its commands (and so posts RegisterCommandsEvent).
public class MinecraftServer {
    public final Path world;
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands;
    private final LootDataManager lootData = new LootDataManager();

    public MinecraftServer(Path world) {
        this.world = world;
        this.overworld = new ServerLevel(this);
        this.commands = new Commands();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public Commands m_129892_() {
        return commands;
    }

    public LootDataManager m_278653_() {
        return lootData;
    }

    // The messages that came in since the last tick are handled, then ServerTickEvent START, each player's tick,
    // ServerTickEvent END.
    public void tick() {
        SimpleChannel.run(LogicalSide.SERVER);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerPlayer player : List.copyOf(playerList.m_11314_())) player.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    // Every player logs out, the world's saved data is written, then ServerStoppedEvent.
    public void stop() throws IOException {
        for (ServerPlayer player : List.copyOf(playerList.m_11314_())) playerList.logout(player);
        SimpleChannel.clear();
        overworld.m_8895_().save();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
