/*
 * Builds the mod's one SimpleChannel and registers its five message types with their encode,
 * decode and main-thread handler methods. A client and server connect on this channel only when
 * both report the same version string. register must run before any message is sent, and both
 * sides must register in the same order because ids are handed out one after another.
 */
package com.hp.skillatlas.network;

import com.hp.skillatlas.SkillAtlas;

import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class AtlasNetwork {
    /**
     * Any change to a message's wire layout needs this string changed too, so a peer with the old
     * layout is refused by the equals checks.
     */
    private static final String VERSION = "9";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(SkillAtlas.id("main"), () -> VERSION,
            VERSION::equals, VERSION::equals);
    private AtlasNetwork() {}

    public static void register() {
        // Ids come from this counter, so Payload gets 0 and EnchantingPreviewPacket gets 4;
        // inserting or reordering a line shifts every later id and breaks agreement with a peer
        // using the old order.
        int id = 0;
        // Payload is registered without a direction, so it travels both ways and its handler picks
        // the side at run time.
        CHANNEL.messageBuilder(Payload.class, id++).encoder(Payload::encode).decoder(Payload::decode).consumerMainThread(Payload::handle).add();
        CHANNEL.messageBuilder(LearnPacket.class, id++, NetworkDirection.PLAY_TO_SERVER).encoder(LearnPacket::encode).decoder(LearnPacket::decode).consumerMainThread(LearnPacket::handle).add();
        CHANNEL.messageBuilder(ProgressPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT).encoder(ProgressPacket::encode).decoder(ProgressPacket::decode).consumerMainThread(ProgressPacket::handle).add();
        CHANNEL.messageBuilder(ResultPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT).encoder(ResultPacket::encode).decoder(ResultPacket::decode).consumerMainThread(ResultPacket::handle).add();
        CHANNEL.messageBuilder(EnchantingPreviewPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT).encoder(EnchantingPreviewPacket::encode).decoder(EnchantingPreviewPacket::decode).consumerMainThread(EnchantingPreviewPacket::handle).add();
    }
}
