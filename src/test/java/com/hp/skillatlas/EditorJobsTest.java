package com.hp.skillatlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.skillatlas.data.NodeShape;
import com.hp.skillatlas.data.SkillNode;
import com.hp.skillatlas.server.AtlasServer;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.junit.jupiter.api.Test;

/**
 * Jobs 23 to 33: the atlas editor driven as an editor uses it. The default atlas opens on Combat at 150%: world
 * (x, y) is drawn at (324 + 1.5x, 173 + 1.5y), so Vitality is at 324 173, Swiftness at 420 173, Antidote at 324 269.
 */
class EditorJobsTest extends InGame {
    /** K, then the edit toggle. */
    private static void edit() {
        lines("key 75", "click 558 37");
    }

    private static SkillNode node(String id) {
        return AtlasServer.definition().nodes.get(id);
    }

    private static boolean shows(String text) {
        return lines("screen").contains(text);
    }

    /** Clicks the text input drawn dx right of the last text that equals label, selects its text and types over it. */
    private static void retype(String label, int dx, String text) {
        GuiGraphics.Text at = Minecraft.screen().stream().filter(t -> t.text().equals(label)).reduce((a, b) -> b).orElseThrow();
        lines("click " + (at.x() + dx) + " " + at.y(), "key 65 2", "type " + text);
    }

    @Test
    void job23BatchEditNodes() {
        edit();
        // Vitality, ctrl-click Swiftness, Enter: the batch editor. Changing the shape checks (applies) that section only.
        lines("click 324 173", "click 420 173 0 2", "key 257");
        assertTrue(shows("Edit 2 Nodes"));
        click("Save");
        assertTrue(shows("Check at least one section to apply"));
        click("Circle");
        click("Save");
        assertEquals(NodeShape.SQUARE, node("vitality").shape);
        assertEquals(NodeShape.SQUARE, node("swiftness").shape);
        assertEquals(NodeShape.CIRCLE, node("antidote").shape);
        assertEquals("skill_atlas:node.swiftness.name", node("swiftness").name);
    }

    @Test
    void job24SelectAndMoveNodes() {
        edit();
        assertTrue(shows("Selected 0/3"));
        lines("click 324 173");
        assertTrue(shows("Selected 1/3"));
        lines("click 420 173 0 2");
        assertTrue(shows("Selected 2/3"));
        lines("click 420 173 0 2");
        assertTrue(shows("Selected 1/3"));
        lines("drag 300 150 440 190"); // a box around Vitality and Swiftness
        assertTrue(shows("Selected 2/3"));
        lines("click 500 300", "key 65 2");
        assertTrue(shows("Selected 3/3"));
        // Vitality dragged 20 px (13 world units) right: it snaps to 16, the selection moves with it.
        lines("drag 324 173 344 173");
        assertEquals(16, node("vitality").x);
        assertEquals(80, node("swiftness").x);
        assertEquals(64, node("antidote").y);
        // Down moves the selection by 8, shift-right by 1.
        lines("key 264", "key 262 1");
        assertEquals(72, node("antidote").y);
        assertEquals(17, node("vitality").x);
        assertEquals(8, node("vitality").y);
    }

    @Test
    void job25LinkUnlinkAndLines() {
        edit();
        // Shift-drag from Swiftness to Antidote: Swiftness becomes its prerequisite.
        lines("drag 420 173 324 269 0 1");
        assertTrue(node("antidote").prerequisite("swiftness").line);
        assertTrue(shows("Added 1 links"));
        // A link is clicked halfway along it.
        lines("click 372 221 1");
        click("Hide line");
        assertFalse(node("antidote").prerequisite("swiftness").line);
        lines("click 372 221 1");
        click("Show line");
        assertTrue(node("antidote").prerequisite("swiftness").line);
        lines("click 372 221 1");
        click("Remove link");
        assertNull(node("antidote").prerequisite("swiftness"));
        assertNotNull(node("antidote").prerequisite("vitality"));
    }

    @Test
    void job26HideAndShowNodes() {
        edit();
        lines("click 420 173 1");
        click("Hide");
        assertTrue(node("swiftness").hidden);
        lines("click 558 37");
        assertFalse(shows("Swiftness"));
        lines("click 558 37", "click 420 173 1");
        click("Unhide");
        assertFalse(node("swiftness").hidden);
        lines("click 558 37");
        assertTrue(shows("Swiftness"));
    }

    @Test
    void job27CopyCutPaste() {
        edit();
        lines("click 420 173", "key 67 2");
        assertTrue(lines("clipboard").contains("\"skill_atlas\":\"nodes\""));
        // Paste at the cursor keeps the link to Vitality; paste without outside links drops it.
        lines("scroll 516 269 0", "key 86 2");
        assertEquals(List.of("vitality"), node("swiftness_1").prerequisites.stream().map(p -> p.node).toList());
        assertEquals(128, node("swiftness_1").x);
        lines("click 516 110 1");
        click("Paste without outside links");
        assertTrue(node("swiftness_2").prerequisites.isEmpty());
        assertEquals(-40, node("swiftness_2").y);
        lines("click 420 173 1");
        click("Copy id");
        assertEquals("Clipboard: swiftness", lines("clipboard").trim());
        // Cut asks to confirm the delete (Enter), then Paste from the menu at world (-64, 64) brings it back.
        lines("click 420 173", "key 88 2", "key 257");
        assertNull(node("swiftness"));
        lines("click 230 269 1");
        click("Paste");
        assertEquals(-64, node("swiftness").x);
    }

    @Test
    void job28DeleteNodesRefundsLevels() {
        // Shift-click learns Vitality for 1 combat point.
        lines("/skillatlas points add Dev combat 5", "key 75", "click 324 173 0 1");
        assertEquals(1, progress().level("vitality"));
        assertEquals(4, progress().points("combat"));
        lines("click 558 37", "click 324 173", "key 261");
        assertTrue(shows("Delete Vitality?"));
        click("Cancel");
        assertNotNull(node("vitality"));
        lines("key 261");
        click("Delete");
        assertNull(node("vitality"));
        assertEquals(0, progress().level("vitality"));
        assertEquals(5, progress().points("combat"));
        assertTrue(shows("Deleted 1 nodes"));
    }

    @Test
    void job29Undo() {
        edit();
        // Swiftness moved right, then Antidote deleted at once with shift-Delete; undone newest first.
        lines("click 420 173", "key 262", "click 324 269", "key 261 1");
        assertEquals(72, node("swiftness").x);
        assertNull(node("antidote"));
        lines("key 90 2");
        assertEquals(List.of("vitality"), node("antidote").prerequisites.stream().map(p -> p.node).toList());
        assertTrue(shows("Undone"));
        lines("key 90 2");
        assertEquals(64, node("swiftness").x);
        lines("key 90 2");
        assertTrue(shows("Nothing to undo"));
    }

    @Test
    void job30ManageCategories() {
        edit();
        click("New category");
        retype("Name", 80, "Magic");
        click("Save");
        assertEquals(List.of("combat", "gathering", "category_1"), List.copyOf(AtlasServer.definition().categories.keySet()));
        assertTrue(shows("Skill Atlas: Magic"));
        // Tabs are 22 apart from 93 60: the new one is the third.
        lines("click 93 104 1");
        click("Edit");
        retype("Name", 80, "Arcana");
        click("Save");
        assertTrue(shows("Arcana"));
        lines("click 93 104 1");
        click("Move up");
        assertEquals(List.of("combat", "category_1", "gathering"), List.copyOf(AtlasServer.definition().categories.keySet()));
        lines("click 93 82 1");
        click("Delete Category");
        click("Delete");
        assertEquals(List.of("combat", "gathering"), List.copyOf(AtlasServer.definition().categories.keySet()));
    }

    @Test
    void job31ManageCanvasImages() {
        edit();
        lines("click 500 250 1");
        click("Add Image");
        retype("Texture", 80, "skill_atlas:textures/gui/canvas.png");
        click("Save");
        lines("click 260 120 1");
        click("Add Image");
        retype("Texture", 80, "Skill_Atlas:textures/gui/canvas.png");
        retype("Width", 80, "32");
        click("Save");
        assertEquals("image_1 120 48 64 image_2 -40 -32 32", images());
        assertEquals("skill_atlas:textures/gui/canvas.png", AtlasServer.definition().categories.get("combat").images.get(1).texture);
        // image_1 is drawn 96 px wide around 504 245: moved by its body, resized by its bottom-right corner.
        lines("drag 504 245 528 245", "drag 576 293 600 317");
        assertEquals("image_1 144 56 80 image_2 -40 -32 32", images());
        lines("click 500 250 1");
        click("Bring to front");
        assertEquals("image_2 -40 -32 32 image_1 144 56 80", images());
        lines("click 500 250 1");
        click("Send to back");
        assertEquals("image_1 144 56 80 image_2 -40 -32 32", images());
        lines("click 500 250 1");
        click("Edit Image");
        retype("X", 80, "200");
        click("Save");
        assertEquals("image_1 200 56 80 image_2 -40 -32 32", images());
        // Esc drops the selected image and leaves the atlas open, so Delete then removes nothing.
        lines("click 260 120", "key 256", "key 261");
        assertEquals("image_1 200 56 80 image_2 -40 -32 32", images());
        lines("click 260 120", "key 261");
        assertEquals("image_1 200 56 80", images());
    }

    /** Combat's images in drawing order: id, x, y, width. */
    private static String images() {
        return String.join(" ", AtlasServer.definition().categories.get("combat").images.stream()
                .map(i -> i.id + " " + i.x + " " + i.y + " " + i.width).toList());
    }

    @Test
    void job32ManagePointPools() {
        edit();
        lines("click 537 37");
        click("New Point Pool");
        retype("Name", 80, "Magic");
        click("Pick");
        click("Cow");
        click("Save");
        var pool = AtlasServer.definition().pools.get("points_1");
        assertEquals("kill [minecraft:cow]", pool.method.key + " " + pool.targets);
        assertTrue(shows("Magic"));
        // The new pool's row is the fourth: its edit and delete buttons are at 445 and 470.
        lines("click 445 280");
        click("Kill");
        click("Tag");
        click("#forge:ores");
        click("Pick");
        click("[minecraft:coal_ore]");
        click("Save");
        pool = AtlasServer.definition().pools.get("points_1");
        assertEquals("mine [#forge:ores, minecraft:coal_ore]", pool.method.key + " " + pool.targets);
        lines("click 470 280");
        click("Delete");
        assertFalse(AtlasServer.definition().pools.containsKey("points_1"));
        assertFalse(shows("Magic"));
    }

    @Test
    void job33EditsRefused() throws Exception {
        edit();
        // Swiftness already requires Vitality: making it Vitality's prerequisite would close a loop.
        lines("drag 420 173 324 173 0 1");
        assertTrue(shows("Prerequisites would form a loop"));
        assertTrue(node("vitality").prerequisites.isEmpty());
        lines("click 537 37");
        click("New Point Pool");
        retype("Id or #tag", 0, "minecraft:dragon");
        click("Add");
        click("Save");
        assertTrue(shows("Unknown target: minecraft:dragon"));
        lines("op 0", "tick 10");
        click("Save");
        assertTrue(shows("You don't have permission to edit the atlas"));
        assertFalse(AtlasServer.definition().pools.containsKey("points_1"));
        lines("op 4", "tick 10", "key 256", "key 256", "click 558 37");
        click("New category");
        Files.writeString(run.resolve("config/skill_atlas/atlas.json"), "{");
        lines("/skillatlas reload");
        click("Save");
        assertTrue(shows("The atlas file failed to load,"));
        click("Cancel");
        lines("tick 100", "click 558 37");
        assertTrue(shows("The atlas failed to load on the server; editing is locked"));
        assertFalse(shows("New category"));
        assertEquals(2, AtlasServer.definition().categories.size());
    }
}
