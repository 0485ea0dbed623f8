// Stand-in for Minecraft's MerchantOffer: up to two costs and a result.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack costA;
    private final ItemStack costB;
    private final ItemStack result;

    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result) {
        this.costA = costA;
        this.costB = costB;
        this.result = result;
    }

    /**
     * Gives back the stored stack as it is, while Minecraft's getCostA adjusts the count for
     * demand and any special price.
     */
    public ItemStack getCostA() {
        return costA;
    }

    public ItemStack getCostB() {
        return costB;
    }

    public ItemStack getResult() {
        return result;
    }

    @Override
    public String toString() {
        return costA + (costB.isEmpty() ? "" : " + " + costB) + " -> " + result;
    }
}
