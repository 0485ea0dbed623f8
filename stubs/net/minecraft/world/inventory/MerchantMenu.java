// Stand-in for Minecraft's MerchantMenu: the trading menu of one villager.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu {
    private final Villager trader;

    public MerchantMenu(Villager trader) {
        this.trader = trader;
    }

    public Villager trader() {
        return trader;
    }

    public MerchantOffers getOffers() {
        return trader.getOffers();
    }

    /**
     * Read from the villager here, while Minecraft's menu keeps the level the server sends.
     */
    public int getTraderLevel() {
        return trader.getVillagerLevel();
    }

    public int getTraderXp() {
        return trader.getVillagerXp();
    }
}
