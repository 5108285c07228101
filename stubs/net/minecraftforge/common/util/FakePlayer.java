// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.common.util;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(MinecraftServer server, UUID uuid, String name) {
        super(server, uuid, name);
    }
}
