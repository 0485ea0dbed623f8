// Stand-in for Minecraft's EnchantmentTags: the three tags villager trades use.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentTags {
    public static final TagKey<Enchantment> TRADEABLE = create("tradeable");
    public static final TagKey<Enchantment> ON_TRADED_EQUIPMENT = create("on_traded_equipment");
    public static final TagKey<Enchantment> DOUBLE_TRADE_PRICE = create("double_trade_price");

    private EnchantmentTags() {
    }

    private static TagKey<Enchantment> create(String path) {
        return TagKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(path));
    }
}
