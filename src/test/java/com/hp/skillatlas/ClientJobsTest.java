/*
 * Drives the atlas screen through InGame's text commands (key presses, clicks, scrolls, drags,
 * ticks and server commands) and checks the texts the screen draws, with one method per job.
 * Helpers read the screen's draw list: texts joins it, top clicks the last matching text, and
 * atlas rewrites the atlas file and reloads it. Assertions rely on fixed screen positions, such as
 * Vitality's bread icon at 324 173 and the top bar buttons at y 37, so layout changes mean
 * updating these numbers.
 */
package com.hp.skillatlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.skillatlas.client.ClientPackets;
import com.hp.skillatlas.data.AtlasDefinition;
import com.hp.skillatlas.network.AtlasNetwork;
import com.hp.skillatlas.network.Payload;
import com.hp.skillatlas.server.AtlasServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

/** Jobs 15-22: the atlas screen driven by keys and clicks, as README, Start shows. */
class ClientJobsTest extends InGame {

    /** The texts the open screen draws, one a line, in drawing order (a dialog's after the screen's). */
    private static String texts() {
        // Each draw entry is reduced to its text, so positions are dropped; lines("screen") output
        // carries them, e.g. "127 37 Skill Atlas: Combat".
        return Minecraft.screen().stream().map(GuiGraphics.Text::text).collect(Collectors.joining("\n"));
    }

    /** Clicks the last text drawn that starts with the given one: the topmost dialog's. */
    private static void top(String start) {
        GuiGraphics.Text hit = null;
        // Matching is by prefix, so top("1") also matches "1.23456789"; the last such text drawn
        // is clicked at its drawn position.
        for (GuiGraphics.Text t : Minecraft.screen()) if (t.text().startsWith(start)) hit = t;
        // On failure the whole draw list is printed, to show what was on screen instead.
        assertNotNull(hit, start + " is not on the screen:\n" + texts());
        lines("click " + hit.x() + " " + hit.y());
    }

    /** Changes the atlas file as an operator would and reloads it. */
    private static String atlas(UnaryOperator<String> change) throws Exception {
        // The change goes through the file on disk and the reload command, so the server's own
        // parsing runs; the reload output is returned for assertions.
        Path file = AtlasServer.file();
        Files.writeString(file, change.apply(Files.readString(file)));
        return lines("/skillatlas reload");
    }

    @Test
    @SuppressWarnings("unchecked")
    void job15OpenAtlas() {
        // Wraps the payload handler to count the resync requests the client sends to the server;
        // finally puts the original back so later methods are unaffected.
        SimpleChannel.MessageBuilder<Payload> payload = (SimpleChannel.MessageBuilder<Payload>) AtlasNetwork.CHANNEL.messages.get(Payload.class);
        BiConsumer<Payload, Supplier<NetworkEvent.Context>> handle = payload.consumer;
        // A one-element array lets the lambda increment the count.
        int[] resyncs = {0};
        payload.consumer = (p, c) -> {
            if (p.kind == Payload.RESYNC && c.get().getDirection() == NetworkDirection.PLAY_TO_SERVER) resyncs[0]++;
            handle.accept(p, c);
        };
        try {
            lines("tick");
            // After reset the client holds no atlas data, so pressing K (key code 75) gives the
            // loading message instead of the atlas.
            ClientPackets.reset();
            Minecraft.press(75, 0);
            String shown = lines("key 75");
            // Splitting on the phrase and subtracting one counts its occurrences: exactly two are
            // expected.
            assertEquals(2, shown.split("still loading", -1).length - 1, shown);
            // Five ticks later the screen has closed, and exactly one resync has been requested.
            assertTrue(lines("tick 5", "screen").contains("No screen is open"));
            assertEquals(1, resyncs[0]);
        } finally {
            payload.consumer = handle;
        }
        // With the handler back the data arrives, and the atlas opens on Combat at 150% with
        // Vitality's bread icon at 324 173.
        String s = lines("key 75", "screen");
        assertTrue(s.contains("127 37 Skill Atlas: Combat") && s.contains("324 173 [minecraft:bread]")
                && s.contains("93 325 Combat: 0") && s.contains("575 325 150%"), s);
        // Tab (258) moves to the next category, and the digit keys 1 and 2 (49, 50) pick one by
        // position.
        s = lines("key 258", "screen");
        assertTrue(s.contains("Skill Atlas: Gathering") && s.contains("[minecraft:wheat]") && s.contains("Gathering: 0"), s);
        assertTrue(lines("key 49", "screen").contains("Skill Atlas: Combat"));
        assertTrue(lines("key 50", "screen").contains("Skill Atlas: Gathering"));
        lines("key 49");
        // pan, zoom, fit
        assertTrue(lines("drag 500 250 450 230", "screen").contains("274 153 [minecraft:bread]"));
        // The drag of -50,-20 moved the icon from 324 173 to 274 153; scrolling up at the centre
        // 372 182 zooms from 150% to 173%, and minus (45) steps down to 138%.
        assertTrue(lines("scroll 372 182 1", "screen").contains("173%"));
        assertTrue(lines("key 45", "screen").contains("138%"));
        // Home (268) fits the view back to 150% with the icon at its starting point.
        s = lines("key 268", "screen");
        assertTrue(s.contains("150%") && s.contains("324 173 [minecraft:bread]"), s);
        // node states and the footer balance
        assertTrue(lines("scroll 324 173 0", "screen").contains("Can't afford"));
        assertTrue(lines("scroll 420 173 0", "screen").contains("Locked"));
        // Five points and level 2 of Vitality fill it (2/2, Maxed) and make Swiftness available.
        lines("/skillatlas points add Dev combat 5", "/skillatlas grant Dev vitality 2");
        s = lines("scroll 324 173 0", "screen");
        assertTrue(s.contains("Combat: 5") && s.contains("2/2") && s.contains("Maxed") && s.contains("Antidote"), s);
        assertTrue(lines("scroll 420 173 0", "screen").contains("Available"));
        // closed with Esc or K
        assertTrue(lines("key 256", "screen").contains("No screen is open"));
        // The first K reopens the screen and the second closes it.
        assertTrue(lines("key 75", "key 75", "screen").contains("No screen is open"));
    }

    @Test
    void job16InspectNode() {
        lines("/skillatlas points add Dev combat 5", "key 75");
        lines("scroll 420 173 0");
        // The hover text lists each unmet prerequisite with a cross under "Requires all of".
        assertTrue(texts().contains("Swiftness\nLocked") && texts().contains("Requires all of:\n ✘ Vitality"), texts());
        lines("click 420 173");
        // The Details dialog is drawn after the canvas, so its texts follow the canvas's in the
        // list.
        assertTrue(texts().contains("Details\n[minecraft:book]\nSwiftness\nLocked"), texts());
        // the level right after the state word, the footer hint right after the points text
        String s = lines("screen");
        assertTrue(s.contains("232 86 Locked") && s.contains("285 86 Level 0/1") && s.contains("289 325 Drag to pan"), s);
        top("Learn");
        // Learn on a locked node changes nothing: Swiftness stays at level 0.
        assertEquals(0, progress().level("swiftness"));
        // Clicking a prerequisite row switches the dialog to that node.
        top(" ✘ Vitality");
        assertTrue(texts().contains("Details\n[minecraft:bread]\nVitality\nAvailable"), texts());
        top("Learn");
        lines("tick");
        // The level is read after one tick, and a learned node with a level left shows Upgradable
        // and an Upgrade button.
        assertEquals(1, progress().level("vitality"));
        assertTrue(texts().contains("Vitality\nUpgradable\nLevel 1/2") && texts().contains("Upgrade"), texts());
    }

    @Test
    void job17Search() throws Exception {
        // Renames Vitality to the Chinese text and gives Swiftness the alias dash, so search by
        // pinyin and by alias can be checked.
        atlas(a -> a.replace("\"skill_atlas:node.vitality.name\"", "\"活力\"")
                .replaceFirst("\"aliases\": \"\"(,\\s+\"tooltip\": \"skill_atlas:node.swiftness)", "\"aliases\": \"dash\"$1"));
        lines("key 75");
        // pinyin, alias, id, tooltip, name: each hit clicked in the popup is centred on the canvas
        String[][] searches = {{"huoli", "bread", "Combat", "活力"}, {"dash", "book", "Combat", "Swiftness"},
                {"vitality", "bread", "Combat", "活力"}, {"quick on", "book", "Combat", "Swiftness"},
                {"prosp", "stone", "Gathering", "Prospector"}};
        for (String[] q : searches) {
            // F and A with modifier 2 (Ctrl under GLFW's modifier bits) open search and select the
            // field's text, so the typed query replaces the last one.
            lines("key 70 2", "key 65 2", "type " + q[0]);
            // the popup, drawn last, holds the one hit: icon, category, name
            assertTrue(texts().contains("details\n[minecraft:" + q[1] + "]\n" + q[2] + "\n" + q[3]), texts());
            top(q[3]);
            // The chosen hit is centred: its icon is drawn at 372 182, the canvas centre.
            assertTrue(lines("screen").contains("372 182 [minecraft:" + q[1] + "]"), q[0] + "\n" + texts());
        }
        // The last hit lives on Gathering, so the screen has switched to that category.
        assertTrue(texts().contains("Skill Atlas: Gathering"));
        lines("key 70 2", "key 65 2", "type nothing like it");
        assertTrue(texts().endsWith("No results"), texts());
    }

    @Test
    void job18PointsDialog() throws Exception {
        // Gives the first pool a limit of 2 by replacing the first "limit": 0 in the file.
        atlas(a -> a.replaceFirst("\"limit\": 0", "\"limit\": 2"));
        // Seven kills at one point per 5 give 1 point and progress 2/5; three more make 10 kills,
        // the second point and the limit of 2.
        lines("kill zombie", "kill zombie", "kill zombie", "kill zombie", "kill zombie", "kill zombie", "kill zombie",
                "/skillatlas points add Dev gathering 4", "key 75", "click 537 37");
        String s = texts();
        assertTrue(s.contains("Points\nCombat\n1\nEvery 5 kills of ") && s.contains("Earned by killing zombies.\nProgress: 2/5  Earned 1/2\n")
                && s.contains("Gathering\n4\nEvery 32 blocks of ") && s.contains("Progress: 0/32\nCrafting\n0\n"), s);
        lines("kill zombie", "kill zombie", "kill zombie", "tick 10");
        assertTrue(texts().contains("Combat\n2\n") && texts().contains("zombies.\nLimit reached\n"), texts());
        // OK closes the dialog, so its progress lines are gone.
        top("OK");
        assertFalse(texts().contains("Progress:"), texts());
    }

    @Test
    void job19HelpDialog() {
        // 516 37 is the help button on the top bar.
        lines("key 75", "click 516 37");
        String s = texts();
        assertTrue(s.contains("Help\nBrowsing\nPick a category with the tabs") && s.contains("Editing\n"), s);
        // Scrolling down 20 steps brings the later sections into view.
        lines("scroll 320 200 -20");
        assertTrue(texts().contains("Nodes\nLocked nodes need") && texts().contains("Points\nEach point pool earns"), texts());
        // Esc closes only the dialog, and the AtlasScreen stays open.
        lines("key 256");
        assertTrue(lines("screen").contains("Screen AtlasScreen") && !texts().contains("Browsing"), texts());
    }

    @Test
    void job20DisplaySettings() {
        // The config is reset in finally so other methods see the defaults.
        try {
            lines("key 75");
            // a larger virtual height makes the atlas smaller at once; the panel fractions apply when it opens
            assertTrue(lines("config virtualHeight 720", "screen").contains("86 29 Skill Atlas: Combat"));
            // The panel fractions take effect only after the screen is closed and reopened.
            String s = lines("config virtualHeight 360", "config panelWidth 1.0", "config panelHeight 1.0", "key 256", "key 75", "screen");
            assertTrue(s.contains("84 17 Skill Atlas: Combat") && s.contains("50 345 Combat: 0"), s);
            assertTrue(texts().contains("Vitality"));
            // With names hidden, the plate shows its level text 0/2 instead of Vitality.
            s = lines("config showNodeNames false", "screen");
            assertTrue(s.contains("336 192 0/2") && !s.contains("Vitality"), s);
        } finally {
            AtlasConfig.CLIENT_SPEC.reset();
        }
    }

    @Test
    void job21ToggleEditMode() throws Exception {
        lines("key 75");
        // 558 37 is the edit toggle; each click flips edit mode and shows a status line.
        assertTrue(lines("click 558 37", "screen").contains("Edit mode on") && texts().contains("Selected 0/3"), texts());
        assertTrue(lines("click 558 37", "screen").contains("Edit mode off") && !texts().contains("Selected"), texts());
        lines("click 558 37");
        // a broken atlas file locks editing: edit mode goes off and the button does nothing
        String good = Files.readString(AtlasServer.file());
        // A lone brace breaks the file; once the reload fails and 100 ticks pass, the toggle only
        // shows the locked message.
        assertTrue(atlas(a -> "{").contains("Skill atlas reload failed"));
        String s = lines("tick 100", "click 558 37", "screen");
        assertTrue(s.contains("The atlas failed to load on the server; editing is locked") && !s.contains("Selected"), s);
        // Writing back the saved text reloads all five nodes, and edit mode works again.
        assertTrue(atlas(a -> good).contains("Skill atlas reloaded: 5 nodes"));
        assertTrue(lines("click 558 37", "screen").contains("Selected 0/3"));
        // without permission edit mode goes off and the button is gone
        lines("op 0", "tick 10");
        s = lines("click 558 37", "screen");
        assertTrue(!s.contains("Selected") && !s.contains("Create, move and change nodes"), s);
    }

    @Test
    void job22NodeEditor() throws Exception {
        // Two clicks on empty canvas at 500 250 end with the new node skill_1 that is checked
        // after Save.
        lines("key 75", "click 558 37", "click 500 250", "click 500 250");
        top("Display name");
        lines("type Dash");
        top("Item");
        top("Pick"); // the texture picker
        // Key 257 is Enter, and scrolling down reaches the lower fields.
        lines("type canvas", "key 257", "scroll 300 250 -10");
        top("Add prerequisite"); // the node picker
        lines("type vita");
        top("Vitality");
        lines("scroll 300 250 -10");
        top("Level 1:");
        // the level editor: cost, an effect and an attribute reward, a required item
        top("1");
        // top("1") clicked the cost field showing 1; Ctrl+A and typing 3 set the cost to 3.
        lines("key 65 2", "type 3");
        top("Add reward");
        // The first reward is saved as an effect, so this click moves it off the default Attribute
        // type.
        click("Attribute");
        top("Pick"); // the effect picker
        lines("type speed", "key 257");
        top("Add reward");
        top("Pick"); // the attribute picker
        lines("type jump");
        top("Jump Height");
        // The amount field starts at 0; 15 is typed and saved as 15.0.
        top("0");
        lines("key 65 2", "type 15");
        top("Add item"); // the item picker
        lines("type diamond");
        top("[minecraft:diamond]");
        top("OK");
        top("Save");
        // The saved node is checked through its JSON text, by fragments for the icon, the
        // prerequisite, the level cost, both rewards and the item.
        AtlasDefinition d = AtlasServer.definition();
        String node = d.nodes.get("skill_1").toJson().toString();
        assertEquals("Dash", d.texts.display(d.nodes.get("skill_1").name, "en_us"));
        for (String part : new String[] {"\"icon\":{\"type\":\"texture\",\"id\":\"skill_atlas:textures/gui/canvas.png\"",
                "\"prerequisites\":[{\"node\":\"vitality\"", "\"levels\":[{\"cost\":3,\"experience\":false,\"rewards\":[{\"type\":\"effect\",\"target\":\"minecraft:speed\"",
                "{\"type\":\"attribute\",\"target\":\"skill_atlas:jump_height\",\"amount\":15.0", "\"items\":[{\"item\":\"minecraft:diamond\",\"count\":1"}) {
            assertTrue(node.contains(part), node);
        }
        // an existing node edited: Vitality renamed
        lines("key 256", "click 324 173", "click 324 173"); // Esc drops the selection, a double click opens the editor
        // The editor's name field shows Vitality; its text is selected and replaced with Vigor.
        top("Vitality");
        lines("key 65 2", "type Vigor");
        top("Save");
        assertEquals("Vigor", AtlasServer.definition().texts.display(AtlasServer.definition().nodes.get("vitality").name, "en_us"));
        // The new name is drawn under the plate at 324 200.
        assertTrue(lines("screen").contains("324 200 Vigor"));
        // a size from the file longer than its field's 8 characters: part of it selected and deleted
        atlas(a -> a.replaceFirst("\"size\": 1.0", "\"size\": 1.23456789"));
        lines("click 324 173", "click 324 173");
        top("1.23456789");
        // End (269), Shift+Left (263 with modifier 1) and Delete (261) select and remove the last
        // digit, leaving 1.2345678.
        lines("key 269", "key 263 1", "key 261");
        top("Save");
        assertEquals(1.2345678, AtlasServer.definition().nodes.get("vitality").size);
    }
}
