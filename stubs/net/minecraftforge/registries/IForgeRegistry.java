// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.registries;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Entries in registration order.
public class IForgeRegistry<V> implements Iterable<V> {
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    public <T extends V> T register(ResourceLocation id, T value) {
        entries.put(id, value);
        return value;
    }

    public boolean containsKey(ResourceLocation id) {
        return entries.containsKey(id);
    }

    /**
     * An unknown id gives null here, while Forge gives the registry's default entry where it has
     * one, as air for items.
     */
    public V getValue(ResourceLocation id) {
        return entries.get(id);
    }

    public ResourceLocation getKey(V value) {
        for (Map.Entry<ResourceLocation, V> e : entries.entrySet()) {
            if (e.getValue() == value) return e.getKey();
        }
        return null;
    }

    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Set<Map.Entry<ResourceKey<V>, V>> out = new LinkedHashSet<>();
        entries.forEach((id, v) -> out.add(new AbstractMap.SimpleImmutableEntry<>(new ResourceKey<>(id), v)));
        return out;
    }

    @Override
    public Iterator<V> iterator() {
        return entries.values().iterator();
    }
}
