// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

// register(IEventBus) only queues this register in ALL; the host then calls fillAll() once, which creates every
// entry in order, puts it in the registry and binds its RegistryObject. A register made from a ResourceKey (a
// registry ForgeRegistries does not hold) uses the registry of that key, which registry(key) also gives.
public class DeferredRegister<T> {
    public static final List<DeferredRegister<?>> ALL = new ArrayList<>();
    private static final Map<ResourceLocation, IForgeRegistry<?>> BY_KEY = new HashMap<>();
    public final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(registry(key), modid);
    }

    @SuppressWarnings("unchecked")
    public static <B> IForgeRegistry<B> registry(ResourceKey<? extends Registry<B>> key) {
        return (IForgeRegistry<B>) BY_KEY.computeIfAbsent(key.m_135782_(), k -> new IForgeRegistry<>());
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name), null);
        entries.put(object, supplier);
        return object;
    }

    public void register(IEventBus bus) {
        ALL.add(this);
    }

    public static void fillAll() {
        for (DeferredRegister<?> register : ALL) register.fill();
    }

    @SuppressWarnings("unchecked")
    private void fill() {
        entries.forEach((object, supplier) -> ((RegistryObject<T>) object).value = registry.register(object.id, supplier.get()));
    }
}
