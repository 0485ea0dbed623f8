// Stand-in for Minecraft's Registry: values by id, each in a Holder with its tags.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final Map<Identifier, Holder<T>> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();

    /**
     * defaultId names the value that an unknown id gives; null gives null.
     */
    public Registry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Holder<T> register(Identifier id, T value, Set<TagKey<T>> tags) {
        Holder<T> holder = new Holder<>(ResourceKey.create(key, id), value, tags);
        // A repeated id silently replaces its entry here, while Minecraft's registry throws.
        byId.put(id, holder);
        ids.put(value, id);
        return holder;
    }

    /**
     * An unknown value gives null even with a default id, while Minecraft's defaulted registry
     * gives the default key.
     */
    public Identifier getKey(T value) {
        return ids.get(value);
    }

    public T getValue(Identifier id) {
        Holder<T> holder = byId.getOrDefault(id, defaultId == null ? null : byId.get(defaultId));
        return holder == null ? null : holder.value();
    }

    public Stream<Holder<T>> listElements() {
        return byId.values().stream();
    }
}
