// Stand-in for Minecraft's ClientLevel: the world the player is in, with its registries.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;

public class ClientLevel {
    private final RegistryAccess registryAccess;

    public ClientLevel(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
