/*
 * Pairs an enchantment's key and registry holder with its description text and maximum level.
 */
package de.cyvelia.lazytrade.trade;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;

public record EnchantmentOption(Identifier id, Holder<Enchantment> holder, Component displayName, int maxLevel) {
}
