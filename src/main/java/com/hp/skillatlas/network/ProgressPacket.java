/*
 * Server-to-client message with a progress tag and a canEdit flag, passed to
 * ClientPackets.progress on the client.
 */
package com.hp.skillatlas.network;

import com.hp.skillatlas.client.ClientPackets;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ProgressPacket(CompoundTag progress, boolean canEdit) {
    public static void encode(ProgressPacket p, FriendlyByteBuf buf) {
        // Tag first, then the flag; decode reads them in that order.
        buf.m_130079_(p.progress);
        buf.writeBoolean(p.canEdit);
    }

    public static ProgressPacket decode(FriendlyByteBuf buf) {
        CompoundTag tag = buf.m_130260_();
        // A null tag becomes an empty one, so the handler never gets null progress.
        if (tag == null) tag = new CompoundTag();
        return new ProgressPacket(tag, buf.readBoolean());
    }

    public static void handle(ProgressPacket p, Supplier<NetworkEvent.Context> ctx) {
        // Runs only on a physical client; on a dedicated server nothing happens.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPackets.progress(p));
    }
}
