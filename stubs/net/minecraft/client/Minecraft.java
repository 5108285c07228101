// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.simple.SimpleChannel;

// No player and no connection until join.
public class Minecraft {
    public static final boolean f_91002_ = false;
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public ClientPacketListener connection;
    public final Font f_91062_ = new Font();
    public final MouseHandler f_91067_ = new MouseHandler();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    private final Window window = new Window();
    private final LanguageManager languageManager = new LanguageManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    // Replaces the open screen; the old one is told it was removed, the new one gets the GUI size and its init.
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.open(window.m_85445_(), window.m_85446_());
    }

    // The client joins as the server player: a LocalPlayer for it, a connection holding the server's
    // advancements, the player's language selected.
    public static void join(ServerPlayer player) {
        INSTANCE.f_91074_ = new LocalPlayer(player);
        INSTANCE.connection = new ClientPacketListener();
        INSTANCE.connection.m_105145_().m_104396_().advancements.putAll(player.f_8924_.m_129889_().advancements);
        INSTANCE.languageManager.selected = player.language;
    }

    // The client leaves: LoggingOut, then no screen, player or connection.
    public static void leave() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        INSTANCE.m_91152_(null);
        INSTANCE.f_91074_ = null;
        INSTANCE.connection = null;
    }

    // One client tick: the messages that came in since the last one are handled, then START, the open screen's
    // tick, END, and a frame; the clock moves on 50 ms.
    public static void tick() {
        Util.millis += 50;
        SimpleChannel.run(LogicalSide.CLIENT);
        if (INSTANCE.f_91074_ != null) INSTANCE.f_91074_.sync();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (INSTANCE.f_91080_ != null) INSTANCE.f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        screen();
    }

    // Input as the game hands it on. x, y: GUI pixels (640x360: the 1280x720 window at GUI scale 2).
    // mods: GLFW bits (1 shift, 2 ctrl, 4 alt), whose keys are held down during the input.
    // A key goes to the open screen, or else clicks the key mappings bound to it.
    public static void press(int key, int mods) {
        hold(mods, () -> {
            if (INSTANCE.f_91080_ == null) KeyMapping.click(key);
            else INSTANCE.f_91080_.m_7933_(key, 0, mods);
        });
    }

    public static void type(String text) {
        for (char c : text.toCharArray()) {
            if (INSTANCE.f_91080_ != null) INSTANCE.f_91080_.m_5534_(c, 0);
        }
    }

    public static void click(double x, double y, int button, int mods) {
        hold(mods, () -> {
            move(x, y);
            if (INSTANCE.f_91080_ != null) INSTANCE.f_91080_.m_6375_(x, y, button);
            if (INSTANCE.f_91080_ != null) INSTANCE.f_91080_.m_6348_(x, y, button);
        });
    }

    // Pressed at 1, moved to 2 in four drag steps, released at 2.
    public static void drag(double x1, double y1, double x2, double y2, int button, int mods) {
        hold(mods, () -> {
            move(x1, y1);
            if (INSTANCE.f_91080_ != null) INSTANCE.f_91080_.m_6375_(x1, y1, button);
            double x = x1, y = y1;
            for (int i = 1; i <= 4; i++) {
                double nx = x1 + (x2 - x1) * i / 4, ny = y1 + (y2 - y1) * i / 4;
                move(nx, ny);
                if (INSTANCE.f_91080_ != null) INSTANCE.f_91080_.m_7979_(nx, ny, button, nx - x, ny - y);
                x = nx;
                y = ny;
            }
            if (INSTANCE.f_91080_ != null) INSTANCE.f_91080_.m_6348_(x2, y2, button);
        });
    }

    public static void scroll(double x, double y, double delta) {
        move(x, y);
        if (INSTANCE.f_91080_ != null) INSTANCE.f_91080_.m_6050_(x, y, delta);
    }

    // The open screen drawn once: each text and item with the GUI point that click takes to hit it (its centre).
    public static List<GuiGraphics.Text> screen() {
        GuiGraphics graphics = new GuiGraphics();
        RenderSystem.scissor = null;
        double scale = INSTANCE.window.m_85449_();
        if (INSTANCE.f_91080_ != null) {
            INSTANCE.f_91080_.m_88315_(graphics, (int) (INSTANCE.f_91067_.x / scale), (int) (INSTANCE.f_91067_.y / scale), 0);
        }
        return graphics.texts;
    }

    public static String clipboard() {
        return INSTANCE.f_91068_.m_90876_();
    }

    // The mouse moved there, then a frame drawn, as the player sees one before pressing.
    private static void move(double x, double y) {
        INSTANCE.f_91067_.x = x * INSTANCE.window.m_85449_();
        INSTANCE.f_91067_.y = y * INSTANCE.window.m_85449_();
        if (INSTANCE.f_91080_ != null) INSTANCE.f_91080_.m_94757_(x, y);
        screen();
    }

    private static void hold(int mods, Runnable input) {
        for (int bit = 0; bit < 3; bit++) {
            if ((mods >> bit & 1) != 0) InputConstants.HELD.add(340 + bit);
        }
        try {
            input.run();
        } finally {
            InputConstants.HELD.clear();
        }
    }

    public Window m_91268_() {
        return window;
    }

    public LanguageManager m_91102_() {
        return languageManager;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public MobEffectTextureManager m_91306_() {
        return mobEffectTextures;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }
}
