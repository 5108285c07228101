// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.StreamSupport;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public class RegistryAccess {
    // Entity types, blocks and items: each lists the tags its entries carry.
    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
        // Any other key gives an empty Optional in this stub, while the game's RegistryAccess
        // returns every registry it holds.
        Registry<?> r = key.equals(Registries.f_256939_) ? tagged(ForgeRegistries.ENTITY_TYPES, e -> e.tags)
                : key.equals(Registries.f_256747_) ? tagged(ForgeRegistries.BLOCKS, b -> b.tags)
                : key.equals(Registries.f_256913_) ? tagged(ForgeRegistries.ITEMS, i -> i.tags) : null;
        return Optional.ofNullable((Registry<E>) r);
    }

    private static <T> Registry<T> tagged(IForgeRegistry<T> entries, Function<T, Set<TagKey<T>>> tags) {
        return new Registry<>(() -> StreamSupport.stream(entries.spliterator(), false).flatMap(e -> tags.apply(e).stream()).distinct());
    }
}
