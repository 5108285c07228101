package com.hp.skillatlas;

import com.hp.skillatlas.data.PlayerProgress;
import com.hp.skillatlas.example.Host;
import com.hp.skillatlas.server.AtlasServer;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mod as the host example loads it, with a server on a fresh world and Dev (permission level 4) logged in
 * for each test; tests type the README's lines.
 */
public abstract class InGame {
    @TempDir
    protected Path run;

    @BeforeEach
    void start() throws Exception {
        Host.start(run, 4);
    }

    @AfterEach
    void stop() throws Exception {
        if (Host.server != null) Host.stop();
    }

    /** Runs the lines as typed and gives everything they showed. */
    protected static String lines(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(Host.line(line));
        return out.toString();
    }

    protected static PlayerProgress progress() {
        return AtlasServer.progress(Host.player);
    }

    /** Clicks the first text (or item, as [its id]: a node is hit by its icon) the open screen draws that equals the given one. */
    protected static void click(String text) {
        GuiGraphics.Text hit = Minecraft.screen().stream().filter(t -> t.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError(text + " is not on the screen:\n" + lines("screen")));
        lines("click " + hit.x() + " " + hit.y());
    }
}
