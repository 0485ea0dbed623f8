// Stand-in for Minecraft's RegistryAccess: the registries of a world, by their keys.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public RegistryAccess(Registry<?>... registries) {
        for (Registry<?> registry : registries) {
            this.registries.put(registry.key(), registry);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<Registry<T>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry " + key.identifier());
        }
        return (Registry<T>) registry;
    }
}
