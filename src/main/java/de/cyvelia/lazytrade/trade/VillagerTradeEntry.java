/*
 * One catalogue row describing a villager trade. It holds the profession and level, the target
 * kind, the output item and count, the enchantment and level, the price range, support flags and a
 * reason, plus a stack and name for display. Every field is fixed at construction, and each
 * accessor returns the stored value itself. toTarget turns the row into a TradeTarget with a
 * caller-chosen, clamped price range. That target carries no required enchantments and none of the
 * flags.
 */
package de.cyvelia.lazytrade.trade;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class VillagerTradeEntry {

    private final String id;
    private final Identifier professionId;
    private final int level;
    private final TradeTargetType type;
    private final Identifier itemId;
    private final int outputCount;
    private final Identifier enchantmentId;
    private final int enchantmentLevel;
    /**
     * toTarget does not read this range; its price bounds come from its own arguments.
     */
    private final int vanillaMinPrice;
    private final int vanillaMaxPrice;
    /**
     * These two flags are only stored and exposed here; nothing in this class reads them.
     */
    private final boolean enchantableOutput;
    private final boolean enchantmentTargetingSupported;
    private final boolean supported;
    private final String reason;
    private final ItemStack displayStack;
    private final Component displayName;

    /**
     * This shorter constructor sets both enchantableOutput and enchantmentTargetingSupported to
     * false.
     */
    public VillagerTradeEntry(String id, Identifier professionId, int level, TradeTargetType type, Identifier itemId,
                              int outputCount, Identifier enchantmentId, int enchantmentLevel,
                              int vanillaMinPrice, int vanillaMaxPrice, boolean supported, String reason,
                              ItemStack displayStack, Component displayName) {
        this(id, professionId, level, type, itemId, outputCount, enchantmentId, enchantmentLevel,
            vanillaMinPrice, vanillaMaxPrice, false, false, supported, reason, displayStack, displayName);
    }

    public VillagerTradeEntry(String id, Identifier professionId, int level, TradeTargetType type, Identifier itemId,
                              int outputCount, Identifier enchantmentId, int enchantmentLevel,
                              int vanillaMinPrice, int vanillaMaxPrice, boolean enchantableOutput,
                              boolean enchantmentTargetingSupported, boolean supported, String reason,
                              ItemStack displayStack, Component displayName) {
        this.id = id;
        this.professionId = professionId;
        this.level = level;
        this.type = type;
        this.itemId = itemId;
        this.outputCount = outputCount;
        this.enchantmentId = enchantmentId;
        this.enchantmentLevel = enchantmentLevel;
        this.vanillaMinPrice = vanillaMinPrice;
        this.vanillaMaxPrice = vanillaMaxPrice;
        this.enchantableOutput = enchantableOutput;
        this.enchantmentTargetingSupported = enchantmentTargetingSupported;
        this.supported = supported;
        this.reason = reason;
        this.displayStack = displayStack;
        this.displayName = displayName;
    }

    public String id() { return id; }

    public Identifier professionId() {
        return professionId;
    }

    public int level() {
        return level;
    }

    public TradeTargetType type() {
        return type;
    }

    public Identifier itemId() {
        return itemId;
    }

    public int outputCount() {
        return outputCount;
    }

    public Identifier enchantmentId() {
        return enchantmentId;
    }

    public int enchantmentLevel() {
        return enchantmentLevel;
    }

    public int vanillaMinPrice() {
        return vanillaMinPrice;
    }

    public int vanillaMaxPrice() {
        return vanillaMaxPrice;
    }

    public boolean enchantableOutput() {
        return enchantableOutput;
    }

    public boolean enchantmentTargetingSupported() {
        return enchantmentTargetingSupported;
    }

    public boolean supported() {
        return supported;
    }

    public String reason() {
        return reason;
    }

    public ItemStack displayStack() {
        return displayStack;
    }

    public Component displayName() {
        return displayName;
    }

    /**
     * The row's id becomes the target's entryId. The prices are clamped the same way
     * withPriceRange clamps them: toTarget(0, 0) gives 1..1, and toTarget(8, 5) gives 8..8. The
     * eight-argument TradeTarget constructor leaves requiredEnchantments empty.
     */
    public TradeTarget toTarget(int minPrice, int maxPrice) {
        int safeMin = Math.max(1, minPrice);
        return new TradeTarget(id, type, itemId, outputCount, enchantmentId, enchantmentLevel,
            safeMin, Math.max(safeMin, maxPrice));
    }
}
