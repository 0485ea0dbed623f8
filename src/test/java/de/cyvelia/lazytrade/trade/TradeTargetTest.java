/*
 * Checks that price ranges built by withPriceRange and VillagerTradeEntry.toTarget stay at least 1
 * with max not below min, and that RequiredEnchantment raises a minimum level below 1 to 1.
 */
package de.cyvelia.lazytrade.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class TradeTargetTest {
    private static final Identifier BREAD = Identifier.withDefaultNamespace("bread");

    private static void assertRange(int min, int max, TradeTarget target) {
        assertEquals(min, target.minPrice());
        assertEquals(max, target.maxPrice());
    }

    @Test
    void priceRangesStayAtLeastOneWithMaxNotBelowMin() {
        TradeTarget target = new TradeTarget("bread", TradeTargetType.ITEM, BREAD, 6, null, 0, 5, 10);
        // Worked: (0,-3) becomes 1-1, and (7,4) keeps min 7 and raises max to 7.
        assertRange(1, 1, target.withPriceRange(0, -3));
        assertRange(7, 7, target.withPriceRange(7, 4));

        VillagerTradeEntry entry = new VillagerTradeEntry("bread", Identifier.withDefaultNamespace("farmer"), 1, TradeTargetType.ITEM, BREAD,
                6, null, 0, 1, 1, true, "", new ItemStack(Items.BREAD, 6), Component.literal("Bread"));
        // toTarget applies the same clamping as withPriceRange.
        assertRange(1, 1, entry.toTarget(0, -3));
        assertRange(7, 7, entry.toTarget(7, 4));

        // Minimum levels of 0 and -2 both become 1.
        assertEquals(1, new RequiredEnchantment(Identifier.withDefaultNamespace("protection"), 0).minLevel());
        assertEquals(1, new RequiredEnchantment(Identifier.withDefaultNamespace("protection"), -2).minLevel());
    }
}
