/*
 * Checks TradeDatabase in three areas: the trades it reads from the game data for a profession,
 * the book prices it derives from an enchantment registry, and the profession it reads from a
 * screen title. Each entry is flattened to "level name min-max type" so that a whole list compares
 * in one assertion.
 */
package de.cyvelia.lazytrade.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.enchantment.Enchantment;
import org.junit.jupiter.api.Test;

/**
 * Reads the stand-in game data, and the fisherman's trades of the test data: level 1 and level 2
 * include each other.
 */
class TradeDatabaseTest {
    /**
     * The fisherman, farmer and armorer tests use no world setup of their own; only the book test
     * installs a level with its own registry.
     */
    private final TradeDatabase database = new TradeDatabase();

    private static List<String> describe(List<VillagerTradeEntry> entries) {
        return entries.stream().map(entry -> entry.level() + " " + entry.displayName().getString() + " " + entry.vanillaMinPrice()
                + "-" + entry.vanillaMaxPrice() + " " + entry.type()).toList();
    }

    @Test
    void itemTradesComeFromNestedTagsAndSkipWhatCannotBeTargeted() {
        // The fisherman's level 1 and level 2 tags include each other, yet each level lists Coal
        // and Iron Pickaxe exactly once. So the nesting is followed without looping or repeating
        // entries.
        List<String> fisherman = describe(database.entriesFor(Identifier.withDefaultNamespace("fisherman")));
        assertEquals(List.of("1 Coal 1-1 ITEM", "1 Iron Pickaxe 55-64 ITEM", "2 Coal 1-1 ITEM", "2 Iron Pickaxe 55-64 ITEM"), fisherman);

        List<String> farmer = describe(database.entriesFor(Identifier.withDefaultNamespace("farmer")));
        // Going by its name, the test expects the farmer list to skip trades that cannot be
        // targeted; only Bread at level 1 and Apple at level 2 remain.
        assertEquals(List.of("1 Bread 1-1 ITEM", "2 Apple 1-1 ITEM"), farmer);

        List<String> armorer = describe(database.entriesFor(Identifier.withDefaultNamespace("armorer")));
        assertEquals(List.of("1 Iron Chestplate 14-28 ENCHANTED_ITEM", "5 Diamond Chestplate 26-40 ENCHANTED_ITEM"), armorer);
    }

    @Test
    void bookPricesFollowTheLevelDoubledAndCappedAt64() {
        // Frost Walker is tradeable and double-priced, Knockback is tradeable only, and Soul Speed
        // carries neither tag, so it yields no books.
        Registry<Enchantment> registry = new Registry<>(Registries.ENCHANTMENT, null);
        registry.register(Identifier.withDefaultNamespace("frost_walker"), new Enchantment(Component.literal("Frost Walker"), 3, Set.of()),
                Set.of(EnchantmentTags.TRADEABLE, EnchantmentTags.DOUBLE_TRADE_PRICE));
        registry.register(Identifier.withDefaultNamespace("knockback"), new Enchantment(Component.literal("Knockback"), 2, Set.of()),
                Set.of(EnchantmentTags.TRADEABLE));
        registry.register(Identifier.withDefaultNamespace("soul_speed"), new Enchantment(Component.literal("Soul Speed"), 3, Set.of()), Set.of());
        new Minecraft().level = new ClientLevel(new RegistryAccess(registry));

        // Only book rows are kept, and their level column reads 0.
        List<String> books = describe(database.entriesFor(Identifier.withDefaultNamespace("librarian"))).stream()
                .filter(entry -> entry.endsWith("ENCHANTED_BOOK")).toList();
        // Worked: the ranges fit a min of 2+3×level and a max of 6+13×level, so Knockback II is
        // 8-32. Frost Walker doubles these values, so III gives 11×2=22 and a max of 45×2=90,
        // which is capped at 64.
        assertEquals(List.of("0 Frost Walker I 10-38 ENCHANTED_BOOK", "0 Frost Walker II 16-64 ENCHANTED_BOOK",
                "0 Frost Walker III 22-64 ENCHANTED_BOOK", "0 Knockback I 5-19 ENCHANTED_BOOK", "0 Knockback II 8-32 ENCHANTED_BOOK"), books);
    }

    @Test
    void theProfessionIsReadFromTheScreenTitle() {
        assertEquals(Identifier.withDefaultNamespace("librarian"), database.inferProfessionFromTitle(Component.literal("Librarian")));
        // The title is trimmed, and the word "Master" in front still yields toolsmith; a title
        // naming no profession, or a blank one, gives null.
        assertEquals(Identifier.withDefaultNamespace("toolsmith"), database.inferProfessionFromTitle(Component.literal(" Master Toolsmith ")));
        assertNull(database.inferProfessionFromTitle(Component.literal("Wandering Trader")));
        assertNull(database.inferProfessionFromTitle(Component.literal("  ")));
        assertEquals("Armorer", database.professionName(Identifier.withDefaultNamespace("armorer")));
    }
}
