// Stand-in for Minecraft's Enchantment: its name, its levels and the items it applies to.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Enchantment {
    private final Component description;
    private final int maxLevel;
    private final Set<Item> supportedItems;

    public Enchantment(Component description, int maxLevel, Set<Item> supportedItems) {
        this.description = description;
        this.maxLevel = maxLevel;
        this.supportedItems = Set.copyOf(supportedItems);
    }

    public Component description() {
        return description;
    }

    public int getMinLevel() {
        return 1;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean canEnchant(ItemStack stack) {
        return supportedItems.contains(stack.getItem());
    }

    /**
     * The name with the level as a numeral, left out for an enchantment that has one level only.
     */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        Component name = enchantment.value().description();
        if (level == 1 && enchantment.value().getMaxLevel() == 1) {
            return name;
        }
        // Uncoloured literal here; Minecraft keeps translatable parts and colours it gray, curses
        // red.
        return Component.literal(name.getString() + " " + Component.translatable("enchantment.level." + level).getString());
    }
}
