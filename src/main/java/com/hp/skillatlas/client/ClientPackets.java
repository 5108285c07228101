/*
 * Sends server packets to the client-side atlas state. Each chunked payload goes into one shared
 * assembler, which returns null until its message is complete. A complete FULL message goes to
 * ClientAtlas.onFull and a complete PATCH message to onPatch; other kinds are ignored. Results go
 * first to ClientAtlas, which runs and removes the request's callback and clears the pending
 * patch, and then to the open atlas screen, if there is one.
 */
package com.hp.skillatlas.client;

import com.hp.skillatlas.client.screen.AtlasScreen;
import com.hp.skillatlas.data.PlayerProgress;
import com.hp.skillatlas.network.EnchantingPreviewPacket;
import com.hp.skillatlas.network.Payload;
import com.hp.skillatlas.network.PayloadAssembler;
import com.hp.skillatlas.network.ProgressPacket;
import com.hp.skillatlas.network.ResultPacket;
import com.hp.skillatlas.server.EnchantmentMenuState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.EnchantmentMenu;

/**
 * Client-side handlers for packets from the server.
 */
public final class ClientPackets {

    /**
     * This single assembler holds partial messages between packets until reset clears it.
     */
    private static final PayloadAssembler ASSEMBLER = new PayloadAssembler(Payload.TO_CLIENT_CHUNK);

    private ClientPackets() {
    }

    public static void payload(Payload p) {
        PayloadAssembler.Complete c = ASSEMBLER.accept(p);
        if (c == null) {
            return;
        }
        if (c.kind() == Payload.FULL) {
            ClientAtlas.onFull(c.json());
        } else if (c.kind() == Payload.PATCH) {
            ClientAtlas.onPatch(c.json());
        }
    }

    public static void progress(ProgressPacket p) {
        ClientAtlas.onProgress(PlayerProgress.load(p.progress()), p.canEdit());
    }

    public static void result(ResultPacket r) {
        // This runs first so that an undoable edit's callback still sees lastPatch before onResult
        // clears it; the screen sees the state after that.
        ClientAtlas.onResult(r);
        AtlasScreen screen = AtlasScreen.current();
        if (screen != null) {
            screen.onResult(r);
        }
    }

    public static void reset() {
        ASSEMBLER.clear();
        ClientAtlas.reset();
    }

    /**
     * Stores the preview on the open enchanting menu, but only if it is the
     * menu the packet was sent for.
     */
    public static void enchantingPreview(EnchantingPreviewPacket packet) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Checking the menu id drops a preview that arrives late for a menu that has since closed
        // or been replaced.
        if (player == null || !(player.f_36096_ instanceof EnchantmentMenu menu)
                || menu.f_38840_ != packet.menuId()) {
            return;
        }
        ((EnchantmentMenuState) menu)
                .skillAtlas$preview(packet.preview().m_6426_());
    }
}
