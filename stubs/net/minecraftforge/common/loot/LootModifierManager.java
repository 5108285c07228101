// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

// The global loot modifiers every loot table's roll goes through, in the order that
// data/forge/loot_modifiers/global_loot_modifiers.json lists them; each is read from
// data/<namespace>/loot_modifiers/<path>.json by the codec registered under its "type".
public final class LootModifierManager {
    public static final List<IGlobalLootModifier> MODIFIERS = new ArrayList<>();

    public static void load() throws IOException {
        MODIFIERS.clear();
        for (JsonElement entry : read(new ResourceLocation("forge", "global_loot_modifiers")).getAsJsonArray("entries")) {
            JsonObject json = read(new ResourceLocation(entry.getAsString()));
            Codec<? extends IGlobalLootModifier> codec = DeferredRegister.registry(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS)
                    .getValue(new ResourceLocation(json.get("type").getAsString()));
            MODIFIERS.add(codec.decode(json));
        }
    }

    private static JsonObject read(ResourceLocation id) throws IOException {
        String path = "data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json";
        try (InputStream in = LootModifierManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IOException("Missing " + path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
