// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

// English texts from every assets/<namespace>/lang/en_us.json on the classpath, read once.
public final class Language {
    private static final Map<String, String> TEXTS = load();

    private static Map<String, String> load() {
        Map<String, String> texts = new HashMap<>();
        // Only these two namespaces and English are read, whatever language is selected; the game
        // loads the selected language for every namespace in its resource packs.
        for (String namespace : new String[] {"minecraft", "skill_atlas"}) {
            try {
                Enumeration<URL> files = Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (InputStreamReader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                            texts.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // An unreadable file leaves its keys untranslated.
            }
        }
        return texts;
    }

    public static boolean has(String key) {
        return TEXTS.containsKey(key);
    }

    public static String get(String key, String fallback) {
        return TEXTS.getOrDefault(key, fallback);
    }
}
