// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

// Empty (get() gives null) until its DeferredRegister is filled.
public class RegistryObject<T> {
    final ResourceLocation id;
    T value;

    public RegistryObject(ResourceLocation id, T value) {
        this.id = id;
        this.value = value;
    }

    public T get() {
        return value;
    }
}
