// Stand-in for Minecraft's Holder: a registered value with its key and the tags it is in.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;
    private final Set<TagKey<T>> tags;

    public Holder(ResourceKey<T> key, T value, Set<TagKey<T>> tags) {
        this.key = key;
        this.value = value;
        this.tags = Set.copyOf(tags);
    }

    public T value() {
        return value;
    }

    public boolean is(TagKey<T> tag) {
        return tags.contains(tag);
    }

    public Optional<ResourceKey<T>> unwrapKey() {
        return Optional.ofNullable(key);
    }
}
