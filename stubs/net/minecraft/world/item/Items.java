// Stand-in for Minecraft's Items: the items that the stand-in game data trades.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Holds only these seventeen items, where Minecraft's Items declares every vanilla item.
 */
public final class Items {
    public static final Item AIR = register("air", "block", false);
    public static final Item EMERALD = register("emerald", "item", false);
    public static final Item BOOK = register("book", "item", false);
    public static final Item ENCHANTED_BOOK = register("enchanted_book", "item", false);
    public static final Item PAPER = register("paper", "item", false);
    public static final Item BOOKSHELF = register("bookshelf", "block", false);
    public static final Item LANTERN = register("lantern", "block", false);
    public static final Item WHEAT = register("wheat", "item", false);
    public static final Item BREAD = register("bread", "item", false);
    public static final Item APPLE = register("apple", "item", false);
    public static final Item COAL = register("coal", "item", false);
    public static final Item IRON_HELMET = register("iron_helmet", "item", true);
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", "item", true);
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", "item", true);
    public static final Item STONE_AXE = register("stone_axe", "item", true);
    public static final Item IRON_PICKAXE = register("iron_pickaxe", "item", true);
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", "item", true);

    private Items() {
    }

    /**
     * Called by BuiltInRegistries so that the items are registered before it is read.
     */
    public static void bootstrap() {
    }

    private static Item register(String path, String kind, boolean enchantable) {
        Item item = new Item(kind + ".minecraft." + path, enchantable);
        BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), item, Set.of());
        return item;
    }
}
