/*
 * Covers how AtlasTexts turns generated keys into display text, how its per-language tables
 * survive both the lang-file form and the payload JSON form, and that generated keys cannot
 * collide with keys in the bundled lang file. The fixture puts a node name into two languages and
 * a pool description into fr_fr only, so lookups can exercise exact hits, fallback and misses.
 */
package com.hp.skillatlas.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AtlasTextsTest {

    private static final String NAME = AtlasTexts.key("node", "mining", "name");

    private static AtlasTexts texts() {
        AtlasTexts t = new AtlasTexts();
        t.put("en_us", NAME, "Mining");
        t.put("zh_cn", NAME, "采矿");
        t.put("fr_fr", AtlasTexts.key("pool", "p", "description"), "Points");
        return t;
    }

    @Test
    void displayResolvesKeysWithFallback() {
        AtlasTexts t = texts();
        // Text that is not a generated key comes back unchanged.
        assertEquals("Mining", t.display("Mining", "zh_cn"));
        assertEquals("skill_atlas.ui.save", t.display("skill_atlas.ui.save", "en_us"));
        assertEquals("采矿", t.display(NAME, "zh_cn"));
        // de_de has no entry, so the en_us text is used.
        assertEquals("Mining", t.display(NAME, "de_de"));
        // Only fr_fr holds this text, and display still finds it for an en_us request.
        assertEquals("Points", t.display(AtlasTexts.key("pool", "p", "description"), "en_us"));
        String unknown = AtlasTexts.key("node", "gone", "name");
        assertEquals(unknown, t.display(unknown, "en_us"));
        assertNull(t.resolve(unknown, "en_us"));
        // Setting an empty map removes every translation, after which the key displays as itself.
        t.set(NAME, Map.of());
        assertEquals(NAME, t.display(NAME, "en_us"));
    }

    @Test
    void langFilesAndPayloadRoundTrip() {
        AtlasTexts t = texts();
        AtlasTexts files = new AtlasTexts();
        // Each language is written with langJson, reparsed and read back into a fresh instance.
        t.langs.forEach((lang, m) -> files.readLang(lang,
                JsonParser.parseString(AtlasTexts.langJson(m).toString()).getAsJsonObject()));
        assertEquals(t.langs, files.langs);
        assertEquals(t.toJson(), AtlasTexts.fromJson(t.toJson()).toJson());
        assertEquals(t.langs, AtlasTexts.fromJson(t.toJson()).langs);
    }

    @Test
    void generatedKeysNeverMeetBundledKeys() throws Exception {
        for (String kind : new String[] {"node", "category", "pool"}) {
            // Even an id that begins with skill_atlas.ui gives a key outside the skill_atlas.
            // namespace, and isKey still accepts it.
            String key = AtlasTexts.key(kind, "skill_atlas.ui", "name");
            assertEquals(true, AtlasTexts.isKey(key));
            assertEquals(false, key.startsWith("skill_atlas."));
        }
        assertEquals(false, AtlasTexts.isKey("skill_atlas.node.mining.name"));
        try (InputStream in = AtlasTextsTest.class.getResourceAsStream("/assets/skill_atlas/lang/en_us.json")) {
            // Without the bundled lang resource on the test classpath, the collision check is
            // skipped.
            if (in != null) {
                for (String bundled : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().keySet()) {
                    assertEquals(false, AtlasTexts.isKey(bundled), bundled);
                }
            }
        }
    }
}
