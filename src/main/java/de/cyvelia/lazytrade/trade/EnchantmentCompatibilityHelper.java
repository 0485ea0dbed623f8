/*
 * Client-side helpers that find which enchantments a villager could put on a given item, what
 * level of an enchantment a stack already carries, and how to name an enchantment at a level. Each
 * lookup reads the enchantment registry of the currently loaded world. When no world is loaded or
 * the input is empty, the methods return an empty list, zero or a plain fallback name.
 */
package de.cyvelia.lazytrade.trade;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class EnchantmentCompatibilityHelper {
    private EnchantmentCompatibilityHelper() {
    }

    public static boolean canApplyToItem(Holder<Enchantment> enchantment, ItemStack stack) {
        // Null holders and empty stacks are rejected before the enchantment itself is asked
        // whether it fits the stack.
        return enchantment != null && !stack.isEmpty() && enchantment.value().canEnchant(stack);
    }

    public static List<EnchantmentOption> getPossibleEnchantmentsFor(ItemStack stack) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || stack.isEmpty()) return List.of();

        Registry<Enchantment> registry = client.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        // Keeps enchantments that are tagged as tradable on equipment and fit the stack, drops any
        // without a registry key, and sorts the rest by their displayed name text.
        return registry.listElements()
            .filter(entry -> entry.is(EnchantmentTags.ON_TRADED_EQUIPMENT))
            .filter(entry -> canApplyToItem(entry, stack))
            .map(entry -> new EnchantmentOption(
                entry.unwrapKey().map(key -> key.identifier()).orElse(null),
                entry,
                entry.value().description(),
                entry.value().getMaxLevel()
            ))
            .filter(option -> option.id() != null)
            .sorted(Comparator.comparing(option -> option.displayName().getString()))
            .toList();
    }

    /**
     * Scans the stack's enchantments component for the matching id. An absent component, a null id
     * or an unmatched id all give 0.
     */
    public static int levelOn(ItemStack stack, Identifier enchantmentId) {
        if (stack.isEmpty() || enchantmentId == null) return 0;
        ItemEnchantments enchantments = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            Identifier id = entry.getKey().unwrapKey().map(key -> key.identifier()).orElse(null);
            if (enchantmentId.equals(id)) return entry.getIntValue();
        }
        return 0;
    }

    public static Component displayName(Identifier enchantmentId, int level) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || enchantmentId == null) {
            // Without a world, falls back to the bare id path with no level, or to Unknown for a
            // null id.
            return Component.literal(enchantmentId == null ? "Unknown" : enchantmentId.getPath());
        }
        Registry<Enchantment> registry = client.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        return registry.listElements()
            .filter(entry -> enchantmentId.equals(entry.unwrapKey().map(key -> key.identifier()).orElse(null)))
            .findFirst()
            .map(entry -> Enchantment.getFullname(entry, level))
            .orElseGet(() -> Component.literal(enchantmentId.getPath()));
    }
}
