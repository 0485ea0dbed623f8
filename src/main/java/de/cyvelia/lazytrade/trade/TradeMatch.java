/*
 * Bundles a matching merchant offer with its result stack, price and index.
 */
package de.cyvelia.lazytrade.trade;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

public record TradeMatch(MerchantOffer offer, ItemStack result, int price, int index) {
}
