/*
 * Loads configs through a new ConfigManager in each test, against a fresh temporary directory set
 * as the gameDir property before each test. The tests cover a missing file, a malformed file and
 * values out of range.
 */
package de.cyvelia.lazytrade.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {
    @TempDir
    Path gameDir;
    private Path file;

    @BeforeEach
    void useTheTestsGameDir() {
        // The property must be set before the ConfigManager is created and loaded, or the file
        // would be read from elsewhere.
        System.setProperty("gameDir", gameDir.toString());
        file = gameDir.resolve("config/lazytrade.json");
    }

    @Test
    void aMissingFileIsWrittenWithTheDefaults() throws Exception {
        LazyTradeConfig config = new ConfigManager().load();
        assertEquals(30, config.cyclingDelayTicks);
        assertTrue(Files.readString(file).contains("\"cyclingDelayTicks\": 30"));
    }

    @Test
    void aMalformedFileFallsBackToDefaultsAndIsLeftAsItIs() throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"cyclingDelayTicks\": ");
        // A parse failure yields the default delay of 30, and the broken text stays on disk
        // unchanged rather than being overwritten.
        assertEquals(30, new ConfigManager().load().cyclingDelayTicks);
        assertEquals("{\"cyclingDelayTicks\": ", Files.readString(file));
    }

    @Test
    void loadingClampsDelayPricesAndScale() throws Exception {
        Files.createDirectories(file.getParent());
        // Worked: a delay of 0 becomes 1, prices of 0 and -5 both become 1, and uiScale 3 is cut
        // to 1.5.
        Files.writeString(file, "{\"cyclingDelayTicks\": 0, \"lastMinPrice\": 0, \"lastMaxPrice\": -5, \"uiScale\": 3}");
        LazyTradeConfig config = new ConfigManager().load();
        assertEquals(1, config.cyclingDelayTicks);
        assertEquals(1, config.lastMinPrice);
        assertEquals(1, config.lastMaxPrice);
        assertEquals(1.5D, config.uiScale);

        // A max of 4 below the min of 7 is raised to 7, and uiScale 0.1 is raised to 0.75, so the
        // scale stays within 0.75 to 1.5.
        Files.writeString(file, "{\"lastMinPrice\": 7, \"lastMaxPrice\": 4, \"uiScale\": 0.1}");
        config = new ConfigManager().load();
        assertEquals(7, config.lastMaxPrice);
        assertEquals(0.75D, config.uiScale);
    }
}
