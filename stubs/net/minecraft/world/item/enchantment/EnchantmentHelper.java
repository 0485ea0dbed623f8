// Stand-in for Minecraft's EnchantmentHelper: makes an enchanted book.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Only createBook is present here, while Minecraft's EnchantmentHelper has many more helpers.
 */
public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static ItemStack createBook(EnchantmentInstance instance) {
        Object2IntMap<Holder<Enchantment>> levels = new Object2IntLinkedOpenHashMap<>();
        levels.put(instance.enchantment(), instance.level());
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, new ItemEnchantments(levels));
        return book;
    }
}
