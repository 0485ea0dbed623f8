// Stand-in for the Trade Cycling mod's cycle button: only the check that the mod's bridge calls.
package de.maxhenkel.tradecycling.gui;

import net.minecraft.world.inventory.MerchantMenu;

public final class CycleTradesButton {
    private CycleTradesButton() {
    }

    /**
     * A villager can be cycled until it has been traded with, that is while it has no trade XP.
     */
    public static boolean canCycle(MerchantMenu menu) {
        return menu.getTraderXp() <= 0;
    }
}
