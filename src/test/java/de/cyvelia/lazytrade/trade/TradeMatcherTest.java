/*
 * Calls TradeMatcher.findBest on offer lists built by small helpers, for item, book and
 * enchanted-item targets. Each test returns either a match or null. The tests check the emerald
 * price range, the second cost, the result count, a book's exact enchantment level and each
 * minimum an enchanted item requires. A single Protection enchantment (max level 4, for iron
 * chestplates) serves every enchanted stack here.
 */
package de.cyvelia.lazytrade.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import org.junit.jupiter.api.Test;

class TradeMatcherTest {
    private static final Identifier PROTECTION = Identifier.withDefaultNamespace("protection");
    /**
     * A fresh registry is built for each test instance, and the protection holder it returns is
     * the key for every enchanted stack below.
     */
    private final Registry<Enchantment> registry = new Registry<>(Registries.ENCHANTMENT, null);
    private final Holder<Enchantment> protection = registry.register(PROTECTION,
            new Enchantment(Component.literal("Protection"), 4, Set.of(Items.IRON_CHESTPLATE)), Set.of());

    private static MerchantOffers offers(MerchantOffer... offers) {
        MerchantOffers list = new MerchantOffers();
        list.addAll(List.of(offers));
        return list;
    }

    /**
     * The first cost is always emeralds here, so only the offers at 631 test a different first
     * cost.
     */
    private static MerchantOffer offer(int emeralds, ItemStack costB, ItemStack result) {
        return new MerchantOffer(new ItemStack(Items.EMERALD, emeralds), costB, result);
    }

    /**
     * The component decides where the level goes: STORED_ENCHANTMENTS for books, ENCHANTMENTS for
     * items, matching what each target type reads.
     */
    private ItemStack enchanted(Item item, DataComponentType<ItemEnchantments> component, int level) {
        Object2IntMap<Holder<Enchantment>> levels = new Object2IntLinkedOpenHashMap<>();
        levels.put(protection, level);
        ItemStack stack = new ItemStack(item);
        stack.set(component, new ItemEnchantments(levels));
        return stack;
    }

    @Test
    void itemTargetsTakeTheCheapestEmeraldOfferInRange() {
        // The target asks for 6 bread, priced from 5 to 10 emeralds.
        TradeTarget bread = new TradeTarget("bread", TradeTargetType.ITEM, Identifier.withDefaultNamespace("bread"), 6, null, 0, 5, 10);
        ItemStack sixBread = new ItemStack(Items.BREAD, 6);
        // Both range ends count: 5 and 10 match, while offers of 4 and 11 give null.
        assertEquals(5, TradeMatcher.findBest(offers(offer(5, ItemStack.EMPTY, sixBread)), bread).price());
        assertEquals(10, TradeMatcher.findBest(offers(offer(10, ItemStack.EMPTY, sixBread)), bread).price());
        assertNull(TradeMatcher.findBest(offers(offer(4, ItemStack.EMPTY, sixBread), offer(11, ItemStack.EMPTY, sixBread)), bread));

        // The cheapest offer wins, and of the two 6-emerald offers the earlier one, at index 1, is
        // returned.
        MerchantOffers list = offers(offer(8, ItemStack.EMPTY, sixBread), offer(6, ItemStack.EMPTY, sixBread), offer(6, ItemStack.EMPTY, sixBread));
        assertEquals(1, TradeMatcher.findBest(list, bread).index());

        // A first cost of wheat instead of emeralds gives null even at 6.
        assertNull(TradeMatcher.findBest(offers(new MerchantOffer(new ItemStack(Items.WHEAT, 6), ItemStack.EMPTY, sixBread)), bread));
        // Any second cost rules out an item target.
        assertNull(TradeMatcher.findBest(offers(offer(6, new ItemStack(Items.BOOK), sixBread)), bread));
        // A result of 4 bread fails a target asking for 6, while a target count of 0 accepts it.
        assertNull(TradeMatcher.findBest(offers(offer(6, ItemStack.EMPTY, new ItemStack(Items.BREAD, 4))), bread));
        TradeTarget anyCount = new TradeTarget("bread", TradeTargetType.ITEM, Identifier.withDefaultNamespace("bread"), 0, null, 0, 5, 10);
        assertNotNull(TradeMatcher.findBest(offers(offer(6, ItemStack.EMPTY, new ItemStack(Items.BREAD, 4))), anyCount));
    }

    @Test
    void bookTargetsNeedTheExactLevelAndABookOrNothingAsSecondCost() {
        // The target asks for Protection at exactly level 3, priced from 1 to 64.
        TradeTarget book = new TradeTarget("book", TradeTargetType.ENCHANTED_BOOK, Identifier.withDefaultNamespace("enchanted_book"), 1, PROTECTION, 3, 1, 64);
        ItemStack levelThree = enchanted(Items.ENCHANTED_BOOK, DataComponents.STORED_ENCHANTMENTS, 3);
        // A plain book or an empty second cost both match, while paper does not.
        assertNotNull(TradeMatcher.findBest(offers(offer(20, new ItemStack(Items.BOOK), levelThree)), book));
        assertNotNull(TradeMatcher.findBest(offers(offer(20, ItemStack.EMPTY, levelThree)), book));
        assertNull(TradeMatcher.findBest(offers(offer(20, new ItemStack(Items.PAPER), levelThree)), book));
        ItemStack levelFour = enchanted(Items.ENCHANTED_BOOK, DataComponents.STORED_ENCHANTMENTS, 4);
        // Level 4 fails even though it is higher, so books need the exact level.
        assertNull(TradeMatcher.findBest(offers(offer(20, new ItemStack(Items.BOOK), levelFour)), book));
    }

    @Test
    void enchantedItemsCarryEachRequiredEnchantmentAtItsMinimumOrAbove() {
        // The chestplate must carry Protection III or better; the enchantment field of the target
        // itself is null with level 0.
        TradeTarget chestplate = new TradeTarget("chestplate", TradeTargetType.ENCHANTED_ITEM, Identifier.withDefaultNamespace("iron_chestplate"), 1, null, 0, 1, 64)
                .withRequiredEnchantments(List.of(new RequiredEnchantment(PROTECTION, 3)));
        // Worked: level 2 gives null, levels 3 and 4 match, and a chestplate with no enchantments
        // gives null.
        assertNull(TradeMatcher.findBest(offers(offer(20, ItemStack.EMPTY, enchanted(Items.IRON_CHESTPLATE, DataComponents.ENCHANTMENTS, 2))), chestplate));
        assertNotNull(TradeMatcher.findBest(offers(offer(20, ItemStack.EMPTY, enchanted(Items.IRON_CHESTPLATE, DataComponents.ENCHANTMENTS, 3))), chestplate));
        assertNotNull(TradeMatcher.findBest(offers(offer(20, ItemStack.EMPTY, enchanted(Items.IRON_CHESTPLATE, DataComponents.ENCHANTMENTS, 4))), chestplate));
        assertNull(TradeMatcher.findBest(offers(offer(20, ItemStack.EMPTY, new ItemStack(Items.IRON_CHESTPLATE))), chestplate));
    }
}
