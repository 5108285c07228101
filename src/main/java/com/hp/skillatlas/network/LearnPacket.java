/*
 * Client-to-server request naming one node, passed to AtlasServer.learn for the sending player.
 */
package com.hp.skillatlas.network;

import com.hp.skillatlas.server.AtlasServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record LearnPacket(String node) {
    public static void encode(LearnPacket p, FriendlyByteBuf buf) {
        // The same limit of 64 is passed on write and on read; changing one without the other
        // breaks the format.
        buf.m_130072_(p.node, 64);
    }

    public static LearnPacket decode(FriendlyByteBuf buf) {
        return new LearnPacket(buf.m_130136_(64));
    }

    public static void handle(LearnPacket p, Supplier<NetworkEvent.Context> ctx) {
        // Without a sender there is no player to act for, so the request is ignored.
        if (ctx.get().getSender() != null)
            AtlasServer.learn(ctx.get().getSender(), p.node);
    }
}
