/*
 * Immutable description of the wanted trade that TradeMatcher checks offers against. The price
 * bounds are inclusive.
 */
package de.cyvelia.lazytrade.trade;

import java.util.List;

import net.minecraft.resources.Identifier;

public record TradeTarget(
    String entryId,
    TradeTargetType type,
    Identifier itemId,
    int outputCount,
    Identifier enchantmentId,
    int enchantmentLevel,
    List<RequiredEnchantment> requiredEnchantments,
    int minPrice,
    int maxPrice
) {
    public TradeTarget {
        // Null becomes an empty list. Any other list is copied, so later changes to the caller's
        // list do not reach the target.
        requiredEnchantments = requiredEnchantments == null ? List.of() : List.copyOf(requiredEnchantments);
    }

    public TradeTarget(String entryId, TradeTargetType type, Identifier itemId, int outputCount,
                       Identifier enchantmentId, int enchantmentLevel, int minPrice, int maxPrice) {
        this(entryId, type, itemId, outputCount, enchantmentId, enchantmentLevel, List.of(), minPrice, maxPrice);
    }

    public TradeTarget withPriceRange(int min, int max) {
        // The range is clamped to start at 1 and never to be inverted: (0, -3) becomes 1..1, and
        // (8, 5) becomes 8..8.
        int safeMin = Math.max(1, min);
        int safeMax = Math.max(safeMin, max);
        return new TradeTarget(entryId, type, itemId, outputCount, enchantmentId, enchantmentLevel, requiredEnchantments, safeMin, safeMax);
    }

    public TradeTarget withRequiredEnchantments(List<RequiredEnchantment> enchantments) {
        // Unlike withPriceRange, this keeps the current prices without clamping them.
        return new TradeTarget(entryId, type, itemId, outputCount, enchantmentId, enchantmentLevel, enchantments, minPrice, maxPrice);
    }
}
