// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(target);
    }

    public static class PacketTarget {
        public final Supplier<?> target;

        PacketTarget(Supplier<?> target) {
            this.target = target;
        }
    }
}
