/*
 * Finds the cheapest villager offer that satisfies a TradeTarget. findBest walks the offers in
 * list order and hands each one, with its index, to match. match first requires an emerald first
 * cost whose count lies inside the target's price range, then applies checks for the target's
 * type. An enchanted book must store exactly the wanted enchantment at exactly the wanted level.
 * Other types need a single cost, the same result item and, when set, the same output count.
 * findBest returns null when no offer passes.
 */
package de.cyvelia.lazytrade.trade;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public final class TradeMatcher {

    private TradeMatcher() {}

    public static TradeMatch findBest(MerchantOffers offers, TradeTarget target) {
        TradeMatch best = null;
        for (int i = 0; i < offers.size(); i++) {
            MerchantOffer offer = offers.get(i);
            TradeMatch match = match(offer, target, i);
            if (match == null) continue;
            // The strict less-than keeps the earlier offer on a tie, so two offers priced 12 at
            // indexes 0 and 3 yield index 0.
            if (best == null || match.price() < best.price()) {
                best = match;
            }
        }
        return best;
    }

    private static TradeMatch match(MerchantOffer offer, TradeTarget target, int index) {
        ItemStack costA = offer.getCostA();
        if (!costA.is(Items.EMERALD)) {
            return null;
        }
        // The price is the emerald count of the first cost only; a second cost never adds to it.
        int price = costA.getCount();
        // Both bounds are inclusive: with a range of 5..10, a price of 10 passes and 11 is
        // rejected.
        if (price < target.minPrice() || price > target.maxPrice()) {
            return null;
        }

        ItemStack costB = offer.getCostB();
        ItemStack result = offer.getResult();
        Identifier resultId = BuiltInRegistries.ITEM.getKey(result.getItem());

        if (target.type() == TradeTargetType.ENCHANTED_BOOK) {
            // A book trade may have either no second cost or a plain book as its second cost.
            if (!costB.isEmpty() && !costB.is(Items.BOOK)) {
                return null;
            }
            if (!result.is(Items.ENCHANTED_BOOK)) {
                return null;
            }
            // With no stored-enchantments component the map is empty, the loop does nothing and
            // the offer is rejected.
            ItemEnchantments enchantments = result.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
            for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
                Holder<Enchantment> holder = entry.getKey();
                // A holder without a registry key gives a null id, which never equals the target
                // id. For book targets target.enchantmentId() must be non-null, since equals is
                // called on it.
                Identifier id = holder.unwrapKey().map(key -> key.identifier()).orElse(null);
                // The level must match exactly: a level 3 target rejects a level 4 book.
                if (target.enchantmentId().equals(id) && entry.getIntValue() == target.enchantmentLevel()) {
                    // The result is copied, so the match does not hold the offer's own stack.
                    return new TradeMatch(offer, result.copy(), price, index);
                }
            }
            return null;
        }

        if (!costB.isEmpty()) {
            return null;
        }
        if (!target.itemId().equals(resultId)) {
            return null;
        }
        // An outputCount of zero or less accepts any count; a target of 4 rejects a stack of 3.
        if (target.outputCount() > 0 && result.getCount() != target.outputCount()) {
            return null;
        }
        if (target.type() == TradeTargetType.ENCHANTED_ITEM && !matchesRequiredEnchantments(result, target)) {
            return null;
        }
        return new TradeMatch(offer, result.copy(), price, index);
    }

    private static boolean matchesRequiredEnchantments(ItemStack result, TradeTarget target) {
        for (RequiredEnchantment required : target.requiredEnchantments()) {
            // Each listed enchantment must reach its minimum level; with an empty list every item
            // passes.
            if (EnchantmentCompatibilityHelper.levelOn(result, required.enchantmentId()) < required.minLevel()) {
                return false;
            }
        }
        return true;
    }
}
