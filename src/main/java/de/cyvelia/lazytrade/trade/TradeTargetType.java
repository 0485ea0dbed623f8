/*
 * Kinds of trade target; TradeMatcher applies different checks to each.
 */
package de.cyvelia.lazytrade.trade;

public enum TradeTargetType {
    ITEM,
    ENCHANTED_BOOK,
    ENCHANTED_ITEM
}
