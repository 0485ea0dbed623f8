/*
 * Exercises TradeCyclingModBridge against the game started by Games. It checks the status the
 * bridge reports with no screen open, with a villager it rejects and with a fresh librarian. It
 * also checks that a cycle request does nothing while the Trade Cycling client has not been
 * initialized.
 */
package de.cyvelia.lazytrade.cycling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelia.lazytrade.Games;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.main.Main;
import net.minecraft.world.item.trading.MerchantOffers;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TradeCyclingModBridgeTest {
    @TempDir
    Path gameDir;

    @Test
    void onlyAFreshVillagersTradingScreenCanBeCycled() {
        Main game = Games.start(gameDir, "--with", "trade_cycling");
        TradeCyclingModBridge bridge = new TradeCyclingModBridge();
        // The game was started without a profession, so no trading screen is open yet.
        assertFalse(bridge.canCycleCurrentVillager());
        assertEquals("Not in a villager trading screen", bridge.getBridgeStatus());

        // With the extra argument "2", the librarian that opens is one the bridge reports as not
        // cyclable.
        game.run("open librarian 2");
        assertFalse(bridge.canCycleCurrentVillager());
        assertEquals("Not cyclable", bridge.getBridgeStatus());

        game.run("open librarian");
        assertTrue(bridge.canCycleCurrentVillager());
        assertEquals("Trade Cycling ready", bridge.getBridgeStatus());
    }

    @Test
    void nothingIsSentBeforeTheTradeCyclingClientIsInitialized() {
        // This game is started without "--with trade_cycling", so the mod's client instance stays
        // null.
        Games.start(gameDir, "librarian");
        MerchantOffers offers = ((MerchantScreen) Minecraft.getInstance().gui.screen()).getMenu().getOffers();
        TradeCyclingModBridge bridge = new TradeCyclingModBridge();
        bridge.cycleCurrentVillager();
        assertEquals("Trade Cycling client is not initialized", bridge.getBridgeStatus());
        // assertSame proves that the offers object was not replaced, so no re-roll happened.
        assertSame(offers, ((MerchantScreen) Minecraft.getInstance().gui.screen()).getMenu().getOffers());
    }
}
