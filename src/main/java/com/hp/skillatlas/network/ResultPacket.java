/*
 * Server-to-client reply saying whether a request succeeded, with a key string and argument
 * strings, delivered to ClientPackets.result.
 */
package com.hp.skillatlas.network;

import com.hp.skillatlas.client.ClientPackets;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ResultPacket(int request, boolean ok, String key, List<String> args) {
    public static final int LEARN = -1;
    public static void encode(ResultPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.request);
        buf.writeBoolean(p.ok);
        buf.m_130072_(p.key, 256);
        // The count is written ahead of the strings so decode knows how many to read; keys use a
        // limit of 256 and arguments 1024, matched on read.
        buf.m_130130_(p.args.size());
        for (String s : p.args) buf.m_130072_(s, 1024);
    }

    public static ResultPacket decode(FriendlyByteBuf buf) {
        int id = buf.m_130242_();
        boolean ok = buf.readBoolean();
        String key = buf.m_130136_(256);
        // The count is capped at 16, so a count of 20 reads only 16 strings and never sizes the
        // list larger than 16.
        int size = Math.min(16, buf.m_130242_());
        List<String> args = new ArrayList<>(size);
        for (int i = 0; i < size; i++) args.add(buf.m_130136_(1024));
        return new ResultPacket(id, ok, key, args);
    }

    public static void handle(ResultPacket p, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPackets.result(p));
    }
}
