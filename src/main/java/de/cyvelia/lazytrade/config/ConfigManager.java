/*
 * Reads and writes settings as pretty-printed JSON in lazytrade.json under the Fabric config
 * directory. A missing file is created with defaults, and saving passes values through sanitize,
 * which clamps fields in place.
 */
package de.cyvelia.lazytrade.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path path = FabricLoader.getInstance().getConfigDir().resolve("lazytrade.json");

    public LazyTradeConfig load() {
        if (!Files.exists(path)) {
            LazyTradeConfig config = new LazyTradeConfig();
            save(config);
            return config;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            LazyTradeConfig config = GSON.fromJson(reader, LazyTradeConfig.class);
            // Gson gives null for an empty file, which yields defaults without rewriting it. A
            // malformed file or read error also returns defaults and leaves the file unchanged.
            return config == null ? new LazyTradeConfig() : sanitize(config);
        } catch (IOException | RuntimeException ignored) {
            return new LazyTradeConfig();
        }
    }

    public void save(LazyTradeConfig config) {
        // Write failures are ignored, so a failed save is silent.
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(sanitize(config), writer);
            }
        } catch (IOException ignored) {
        }
    }

    private LazyTradeConfig sanitize(LazyTradeConfig config) {
        // Example: delay 0 becomes 1; min 5 with max 3 makes max 5; uiScale 2.0 becomes 1.5. Max
        // is clamped against the already raised min.
        config.cyclingDelayTicks = Math.max(1, config.cyclingDelayTicks);
        config.lastMinPrice = Math.max(1, config.lastMinPrice);
        config.lastMaxPrice = Math.max(config.lastMinPrice, config.lastMaxPrice);
        config.uiScale = Math.max(0.75D, Math.min(1.5D, config.uiScale));
        return config;
    }
}
