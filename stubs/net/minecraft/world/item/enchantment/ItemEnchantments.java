// Stand-in for Minecraft's ItemEnchantments: the enchantments on a stack with their levels.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Collections;
import java.util.Set;

import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());

    private final Object2IntMap<Holder<Enchantment>> levels;

    public ItemEnchantments(Object2IntMap<Holder<Enchantment>> levels) {
        // Unchecked; Minecraft throws for levels outside 0 to 255.
        this.levels = new Object2IntLinkedOpenHashMap<>(levels);
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return Collections.unmodifiableSet(levels.object2IntEntrySet());
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }
}
