/*
 * Names an enchantment and its lowest accepted level, which is raised to at least 1.
 */
package de.cyvelia.lazytrade.trade;

import net.minecraft.resources.Identifier;

public record RequiredEnchantment(Identifier enchantmentId, int minLevel) {
    public RequiredEnchantment {
        minLevel = Math.max(1, minLevel);
    }
}
