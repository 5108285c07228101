/*
 * Registers the atlas open key and the text lookup, and handles two client-side events: key
 * presses and logout. During client setup, Texts.lookup is set to resolve raw text through
 * ClientAtlas.definition.texts, using a value taken from the game client. At the end of each
 * client tick, queued presses of the open key either open AtlasScreen or, before the first full
 * snapshot has arrived, show a not-ready message and ask for a resync. On logout,
 * ClientPackets.reset clears the payload assembler and all ClientAtlas state.
 */
package com.hp.skillatlas.client;

import com.hp.skillatlas.client.screen.AtlasScreen;
import com.hp.skillatlas.data.Texts;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Client-side input and lifecycle events: the open key, the text lookup and
 * the reset on logout.
 */
public final class ClientEvents {

    /**
     * The default key is K, active only in the in-game conflict context; its presses are counted
     * only after onKeys registers it.
     */
    public static final KeyMapping OPEN = new KeyMapping(
            "key.skill_atlas.open",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K,
            "key.categories.skill_atlas");

    private ClientEvents() {
    }

    @Mod.EventBusSubscriber(modid = "skill_atlas", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBus {
        private ModBus() {
        }

        @SubscribeEvent
        public static void onKeys(RegisterKeyMappingsEvent event) {
            event.register(OPEN);
        }

        @SubscribeEvent
        public static void onSetup(FMLClientSetupEvent event) {
            // The lambda reads ClientAtlas.definition each time it is called, so later snapshots
            // and patches are picked up without setting the lookup again.
            Texts.lookup = raw -> ClientAtlas.definition.texts.display(raw,
                    Minecraft.m_91087_().m_91102_().m_264236_());
        }
    }

    @Mod.EventBusSubscriber(modid = "skill_atlas", value = Dist.CLIENT)
    public static final class ForgeBus {
        private ForgeBus() {
        }

        @SubscribeEvent
        public static void onTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            Minecraft mc = Minecraft.m_91087_();
            // The loop uses up every queued press in this tick; presses made while there is no
            // player or while mc.f_91080_ is set are dropped, not kept.
            while (OPEN.m_90859_()) {
                if (mc.f_91074_ != null && mc.f_91080_ == null) {
                    if (!ClientAtlas.ready) {
                        mc.f_91074_.m_5661_(
                                Component.m_237115_("skill_atlas.message.not_ready"), true);
                        // requestResync sends only one request until onFull or reset clears its
                        // flag, so repeated presses do not send more; continue skips opening the
                        // screen.
                        ClientAtlas.requestResync();
                        continue;
                    }
                    mc.m_91152_(new AtlasScreen());
                }
            }
        }

        @SubscribeEvent
        public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            ClientPackets.reset();
        }
    }
}
