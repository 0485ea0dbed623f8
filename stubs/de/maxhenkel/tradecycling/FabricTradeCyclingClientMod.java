// Stand-in for the Trade Cycling mod's client, under the names that the mod's TradeCyclingModBridge
// reflects on. Its packet makes the stand-in server re-roll the open villager's offers.
package de.maxhenkel.tradecycling;

import de.maxhenkel.tradecycling.gui.CycleTradesButton;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;

public class FabricTradeCyclingClientMod implements ClientModInitializer {
    private static FabricTradeCyclingClientMod instance;

    @Override
    public void onInitializeClient() {
        instance = this;
    }

    /**
     * Null until the mod is initialized.
     */
    public static FabricTradeCyclingClientMod instance() {
        return instance;
    }

    /**
     * For the stand-in game: a new game starts with the mod not yet initialized.
     */
    public static void unload() {
        instance = null;
    }

    /**
     * The server re-rolls the offers of the villager whose trading screen is open, if it may be cycled.
     */
    public void sendCycleTradesPacket() {
        if (Minecraft.getInstance().gui.screen() instanceof MerchantScreen screen && CycleTradesButton.canCycle(screen.getMenu())) {
            screen.getMenu().trader().rollOffers();
        }
    }
}
