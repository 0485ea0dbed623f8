// Stand-in for Minecraft's ItemStack: an item, a count and its data components (enchantments).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    /**
     * The count is final here, while Minecraft's stacks change it with setCount, grow and shrink.
     */
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public boolean is(Item other) {
        return item == other;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        return (T) components.getOrDefault(type, fallback);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /**
     * An item that takes enchantments and carries none yet.
     */
    public boolean isEnchantable() {
        return item.isEnchantable() && getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
    }

    /**
     * Always the item's translated name here, while Minecraft's also shows a custom name given to
     * the stack.
     */
    public Component getHoverName() {
        return Component.translatable(item.getDescriptionId());
    }

    /**
     * For instance "3 minecraft:enchanted_book [Mending]".
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(count + " " + BuiltInRegistries.ITEM.getKey(item));
        ItemEnchantments enchantments = getOrDefault(DataComponents.ENCHANTMENTS, getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
        // Minecraft's stack text stops at count and item, so this enchantment list is the stub's
        // own.
        if (!enchantments.isEmpty()) {
            text.append(" [");
            enchantments.entrySet().forEach(entry -> text.append(text.charAt(text.length() - 1) == '[' ? "" : ", ")
                    .append(Enchantment.getFullname(entry.getKey(), entry.getIntValue()).getString()));
            text.append(']');
        }
        return text.toString();
    }
}
