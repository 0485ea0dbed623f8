// Stand-in for Minecraft's Item: its translation key and whether it takes enchantments.
package net.minecraft.world.item;

public class Item {
    private final String descriptionId;
    private final boolean enchantable;

    public Item(String descriptionId, boolean enchantable) {
        this.descriptionId = descriptionId;
        this.enchantable = enchantable;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public boolean isEnchantable() {
        return enchantable;
    }
}
