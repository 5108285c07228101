/*
 * Drives a running host through the atlas file's lifecycle, the reload, points, reset and grant
 * commands, and client sync and persistence. File helpers read the atlas and its English language
 * file from the run's config directory. `move` sends an edit batch the way the editor does, and
 * `ask` sends a bare request of one kind. Commands go through `lines`, whose returned chat text is
 * compared exactly. Server-side `progress()` is checked against the client's mirrored
 * `ClientAtlas.progress`. Several assertions depend on exact tick counts, because saving is
 * delayed after edits and resync and progress requests are rate-limited.
 */
package com.hp.skillatlas;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hp.skillatlas.client.ClientAtlas;
import com.hp.skillatlas.data.AtlasDefinition;
import com.hp.skillatlas.data.DefaultAtlas;
import com.hp.skillatlas.data.EditOps;
import com.hp.skillatlas.data.SkillNode;
import com.hp.skillatlas.example.Host;
import com.hp.skillatlas.network.AtlasNetwork;
import com.hp.skillatlas.network.Payload;
import com.hp.skillatlas.network.ProgressPacket;
import com.hp.skillatlas.network.ResultPacket;
import com.hp.skillatlas.server.AtlasServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Jobs 1-5 and 14: the atlas file, the operator commands, sync and persistence. */
class ServerJobsTest extends InGame {
    private Path file() {
        return run.resolve("config/skill_atlas/atlas.json");
    }

    private Path lang() {
        return run.resolve("config/skill_atlas/lang/en_us.json");
    }

    private static JsonObject json(Path path) throws Exception {
        return JsonParser.parseString(Files.readString(path)).getAsJsonObject();
    }

    /**
     * Parses the saved file through `AtlasDefinition.fromJson`, so this reads vitality's x as a
     * load would see it, and it throws if the file no longer parses.
     */
    private int diskX() throws Exception {
        return AtlasDefinition.fromJson(json(file())).nodes.get("vitality").x;
    }

    /** Moves vitality to x as the editor does (an edit batch over the channel); gives the server's answer. */
    private static ResultPacket move(int x) {
        SkillNode n = ClientAtlas.definition.nodes.get("vitality").copy();
        n.x = x;
        JsonArray ops = new JsonArray();
        ops.add(EditOps.moveOp(List.of(n)));
        // A one-element array lets the callback lambda store the answer; it stays null if no
        // answer arrives within the single tick below.
        ResultPacket[] result = new ResultPacket[1];
        ClientAtlas.edit(ops, r -> result[0] = r);
        Host.tick(1);
        return result[0];
    }

    /**
     * Splits an empty request into to-server chunks and sends each one, so the server's per-kind
     * cooldown sees a request shaped like the client's own.
     */
    private static void ask(byte kind) {
        Payload.split(kind, new JsonObject(), Payload.TO_SERVER_CHUNK).forEach(AtlasNetwork.CHANNEL::sendToServer);
    }

    @Test
    void job1AtlasFileLifecycle() throws Exception {
        // The starting file holds exactly the default atlas's node ids, and the language file
        // carries the bundled English name under the generated key.
        JsonObject texts = json(lang());
        assertEquals(DefaultAtlas.create().nodes.keySet(), AtlasDefinition.fromJson(json(file())).nodes.keySet());
        assertEquals("Vitality", texts.get("skill_atlas:node.vitality.name").getAsString());

        // saved 40 ticks after the last edit
        Host.tick(1);
        // Vitality's x on disk starts at 0. The second edit comes 20 ticks after the first, and
        // the disk still reads 0 more than 40 ticks after the first edit, then changes on the next
        // tick. So each edit restarts the 40-tick delay rather than keeping the first edit's
        // deadline.
        assertTrue(move(123).ok());
        Host.tick(20);
        move(124);
        Host.tick(39);
        assertEquals(0, diskX());
        Host.tick(1);
        assertEquals(124, diskX());
        // and on stop
        move(77);
        // Stopping writes the pending edit at once instead of waiting out the delay.
        Host.stop();
        assertEquals(77, diskX());

        // an older file: inline bundled texts become generated keys, unused keys go
        Files.writeString(file(), Files.readString(file()).replace("\"skill_atlas:node.vitality.name\"",
                "\"skill_atlas.default.node.vitality.name\""));
        // The language file loses vitality's name and gains a key no node uses. After the restart,
        // the node's name becomes the generated key both in memory and on disk, the English text
        // is restored, and the unused key is removed.
        texts.remove("skill_atlas:node.vitality.name");
        texts.addProperty("skill_atlas:node.gone.name", "Gone");
        Files.writeString(lang(), texts.toString());
        Host.start(run, 4);
        assertEquals("skill_atlas:node.vitality.name", AtlasServer.definition().nodes.get("vitality").name);
        assertEquals("skill_atlas:node.vitality.name", AtlasDefinition.fromJson(json(file())).nodes.get("vitality").name);
        texts = json(lang());
        assertEquals("Vitality", texts.get("skill_atlas:node.vitality.name").getAsString());
        assertFalse(texts.has("skill_atlas:node.gone.name"));

        // a broken file: rejected whole, the last good atlas stays, editing locked, the file left alone
        Host.tick(1);
        // Setting x to 5 on the good atlas first lets the check after the failed reload show that
        // the last good definition, not the file, is still in use.
        move(5);
        Files.writeString(file(), "{\"nodes\": [");
        lines("/skillatlas reload");
        assertTrue(AtlasServer.loadFailed());
        assertEquals(5, AtlasServer.definition().nodes.get("vitality").x);
        // The client is told editing is locked, and a further edit comes back with the load-failed
        // key instead of being applied.
        assertTrue(ClientAtlas.locked);
        assertEquals("skill_atlas.error.load_failed", move(9).key());
        Host.stop();
        // Stopping leaves the unparseable text as it was, even though an edit was made earlier in
        // this run.
        assertEquals("{\"nodes\": [", Files.readString(file()));
    }

    @Test
    void job2Reload() throws Exception {
        JsonObject atlas = json(file());
        // Dropping the third entry takes the default five nodes down to four. The reload message
        // reports that count, and the client's definition loses the node without relogging.
        atlas.getAsJsonArray("nodes").remove(2); // antidote
        Files.writeString(file(), atlas.toString());
        assertEquals("Skill atlas reloaded: 4 nodes\n", lines("/skillatlas reload"));
        assertFalse(ClientAtlas.definition.nodes.containsKey("antidote"));

        // A category id that does not exist makes the reload fail. The reply embeds `loadError()`,
        // which names the bad value.
        atlas.getAsJsonArray("nodes").get(0).getAsJsonObject().addProperty("category", "nowhere");
        Files.writeString(file(), atlas.toString());
        String out = lines("/skillatlas reload");
        assertEquals("Skill atlas reload failed: " + AtlasServer.loadError() + "\n", out);
        assertTrue(out.contains("nowhere"), out);
    }

    @Test
    void job3PointsGetAddSet() {
        // Set gives 2, and add through the `@a` selector gives 5 more, so get reports 7. The same
        // 7 shows on the server's progress and the client's mirror.
        assertEquals("Set the balance to 2 Combat points for 1 players\n", lines("/skillatlas points set Dev combat 2"));
        assertEquals("Added 5 Combat points to 1 players\nDev has 7 Combat points\n",
                lines("/skillatlas points add @a combat 5", "/skillatlas points get Dev combat"));
        assertEquals(7, progress().points("combat"));
        assertEquals(7, ClientAtlas.progress.points("combat"));
        // An unknown pool name is rejected the same way by add, set and get, and no balance is
        // created for it.
        assertEquals("Unknown point pool: nope\nUnknown point pool: nope\nUnknown point pool: nope\n",
                lines("/skillatlas points add Dev nope 5", "/skillatlas points set Dev nope 5", "/skillatlas points get Dev nope"));
        assertEquals(0, progress().points("nope"));
    }

    @Test
    void job4ResetRefunds() {
        // Learning vitality twice from the client takes combat from 5 to 2, so the two levels cost
        // 3 in all.
        lines("/skillatlas points add Dev combat 5", "/skillatlas grant Dev prospector 2");
        ClientAtlas.learn("vitality");
        ClientAtlas.learn("vitality");
        lines("tick");
        assertEquals(2, progress().level("vitality"));
        assertEquals(2, progress().points("combat"));

        // Resetting one node refunds those 3 points (back to 5) and leaves the granted prospector
        // levels alone.
        assertEquals("Reset the skills of 1 players\n", lines("/skillatlas reset Dev vitality"));
        assertEquals(0, progress().level("vitality"));
        assertEquals(5, progress().points("combat"));
        assertEquals(2, progress().level("prospector"));
        // Reset with no node clears every level, granted ones included, and the client's mirror
        // follows.
        lines("/skillatlas reset @a");
        assertTrue(progress().levels().isEmpty());
        assertEquals(0, ClientAtlas.progress.level("prospector"));
        assertEquals("Unknown node: nope\n", lines("/skillatlas reset Dev nope"));
    }

    @Test
    void job5Grant() {
        // clamped to the one level provisions has; its command reward gives 16 bread
        assertEquals("Set Provisions to level 1 for 1 players\n", lines("/skillatlas grant Dev provisions 7"));
        assertEquals(1, progress().level("provisions"));
        lines("/skillatlas grant Dev provisions");
        assertTrue(lines("status").contains("inventory: 16 minecraft:bread\n"));
        // With no level given, vitality goes to level 2, as the reply states.
        assertEquals("Set Vitality to level 2 for 1 players\n", lines("/skillatlas grant @a vitality"));
        // Granting level 0 removes the levels but gives back no points, so combat stays at 0.
        lines("/skillatlas grant Dev vitality 0");
        assertEquals(0, progress().level("vitality"));
        assertEquals(0, progress().points("combat"));
        assertEquals("Unknown node: nope\n", lines("/skillatlas grant Dev nope 1"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void job14SyncAndPersistence() throws Exception {
        // login: the definition arrives before the progress
        SimpleChannel.MessageBuilder<ProgressPacket> progressIn = (SimpleChannel.MessageBuilder<ProgressPacket>) AtlasNetwork.CHANNEL.messages.get(ProgressPacket.class);
        var handler = progressIn.consumer;
        List<Integer> nodesAtProgress = new ArrayList<>();
        progressIn.consumer = (p, c) -> {
            nodesAtProgress.add(ClientAtlas.definition.nodes.size());
            handler.accept(p, c);
        };
        try {
            Host.tick(1);
        } finally {
            progressIn.consumer = handler;
        }
        assertEquals(List.of(5), nodesAtProgress);
        assertTrue(ClientAtlas.ready && ClientAtlas.canEdit);

        // patches apply in revision order; one that skips a revision is dropped and a resync fetched
        long revision = ClientAtlas.revision;
        move(40);
        assertEquals(revision + 1, ClientAtlas.revision);
        assertEquals(40, ClientAtlas.definition.nodes.get("vitality").x);
        // With revision r before the move and r+1 after it, this patch claims r+3 and skips r+2.
        // It is dropped: antidote stays and the revision stays at r+1. The version still rises by
        // one, from the resync that follows.
        JsonObject skip = JsonParser.parseString("{\"revision\": " + (revision + 3) + ", \"nodes\": {\"antidote\": null}, \"meta\": false, \"texts\": {}}").getAsJsonObject();
        int version = ClientAtlas.version;
        Payload.split(Payload.PATCH, skip, Payload.TO_CLIENT_CHUNK).forEach(p -> AtlasNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> Host.player), p));
        Host.tick(2);
        assertTrue(ClientAtlas.definition.nodes.containsKey("antidote"));
        assertEquals(revision + 1, ClientAtlas.revision);
        assertEquals(version + 1, ClientAtlas.version);

        // resync at most every 100 ticks, progress every 10 (asked as ClientAtlas asks)
        int progressVersion = ClientAtlas.progressVersion;
        ask(Payload.RESYNC);
        ask(Payload.PROGRESS);
        Host.tick(2);
        assertEquals(version + 1, ClientAtlas.version);
        assertEquals(progressVersion + 1, ClientAtlas.progressVersion);
        ask(Payload.PROGRESS);
        Host.tick(2);
        assertEquals(progressVersion + 1, ClientAtlas.progressVersion);
        Host.tick(96);
        ask(Payload.RESYNC);
        ask(Payload.PROGRESS);
        Host.tick(2);
        assertEquals(version + 2, ClientAtlas.version);
        assertEquals(progressVersion + 3, ClientAtlas.progressVersion);

        // a permission change resends canEdit
        lines("op 0", "tick 10");
        assertFalse(ClientAtlas.canEdit);

        // logout clears the client's state and the request cooldowns
        ClientAtlas.SELECTION.add("vitality");
        // Relogging empties the selection. A resync asked straight after is served although the
        // last one was only a few ticks earlier, which shows the cooldown was reset as well.
        lines("relog");
        assertTrue(ClientAtlas.SELECTION.isEmpty());
        version = ClientAtlas.version;
        ask(Payload.RESYNC);
        Host.tick(2);
        assertEquals(version + 1, ClientAtlas.version);

        // progress is kept in the world's saved data
        lines("op 4", "/skillatlas points add Dev combat 5", "/skillatlas grant Dev prospector 2");
        Host.stop();
        Host.start(run, 4);
        Host.tick(1);
        assertEquals(5, ClientAtlas.progress.points("combat"));
        assertEquals(2, ClientAtlas.progress.level("prospector"));
    }
}
