// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.core;

import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final Supplier<Stream<TagKey<T>>> tags;

    public Registry(Supplier<Stream<TagKey<T>>> tags) {
        this.tags = tags;
    }

    public Stream<TagKey<T>> m_203613_() {
        return tags.get();
    }
}
