/*
 * Constructs Main directly, with and without "--with trade_cycling", and checks three things:
 * which bridge LazyTradeClient picks, the default config it writes, and the two key mappings it
 * registers in that order.
 */
package de.cyvelia.lazytrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelia.lazytrade.cycling.InternalCyclingBridge;
import de.cyvelia.lazytrade.cycling.TradeCyclingModBridge;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LazyTradeClientTest {
    @TempDir
    Path gameDir;

    @Test
    void theGameStartsTheModFromItsMetadata() throws Exception {
        // Main is built here without Games.start, so the directory property is set by hand and no
        // frame is drawn.
        System.setProperty("gameDir", gameDir.toString());
        new Main("--with", "trade_cycling");

        LazyTradeClient mod = LazyTradeClient.instance();
        assertInstanceOf(TradeCyclingModBridge.class, mod.bridge());
        String config = Files.readString(gameDir.resolve("config/lazytrade.json"));
        assertTrue(config.contains("\"cyclingDelayTicks\": 30"), config);
        assertTrue(config.contains("\"panelExpanded\": true"), config);
        List<String> keys = Minecraft.getInstance().keyMappings.stream().map(KeyMapping::getName).toList();
        assertEquals(List.of("key.lazytrade.toggle_panel", "key.lazytrade.start_stop"), keys);

        // A second Main without the mod replaces the instance, and the bridge falls back to the
        // internal one.
        new Main();
        assertInstanceOf(InternalCyclingBridge.class, LazyTradeClient.instance().bridge());
    }
}
