/*
 * Server-to-client message with a menu id and an NBT preview tag, handed to
 * ClientPackets.enchantingPreview on the client.
 */
package com.hp.skillatlas.network;

import com.hp.skillatlas.client.ClientPackets;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record EnchantingPreviewPacket(int menuId, CompoundTag preview) {
    public static void encode(EnchantingPreviewPacket packet, FriendlyByteBuf buffer) {
        // Menu id goes first, then the tag; decode reads them back in that same order.
        buffer.m_130130_(packet.menuId);
        buffer.m_130079_(packet.preview);
    }

    public static EnchantingPreviewPacket decode(FriendlyByteBuf buffer) {
        int menuId = buffer.m_130242_();
        CompoundTag preview = buffer.m_130260_();
        // A null tag read from the buffer becomes an empty one, so the client handler always gets
        // a non-null preview.
        return new EnchantingPreviewPacket(menuId, preview == null ? new CompoundTag() : preview);
    }

    public static void handle(EnchantingPreviewPacket packet, Supplier<NetworkEvent.Context> context) {
        // The nested supplier keeps the client class from loading on a dedicated server, where
        // nothing runs.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPackets.enchantingPreview(packet));
    }
}
