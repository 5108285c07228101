// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;

public class ClientPacketListener {
    private final ClientAdvancements advancements = new ClientAdvancements();
    private final RegistryAccess registries = new RegistryAccess();

    public ClientAdvancements m_105145_() {
        return advancements;
    }

    public RegistryAccess m_105152_() {
        return registries;
    }
}
