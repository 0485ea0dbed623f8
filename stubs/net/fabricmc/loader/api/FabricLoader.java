// Stand-in for Fabric Loader: the mods are those whose fabric.mod.json is on the class path, plus the
// stand-in mods the game is started with; the game directory is run/ unless the system property
// "gameDir" names another.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FabricLoader {
    private static FabricLoader instance;

    /** Entrypoint class names by mod id, then by entrypoint key. */
    private final Map<String, Map<String, List<String>>> mods = new HashMap<>();

    private FabricLoader(Map<String, String> standInMods) {
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                JsonObject metadata = read(url);
                Map<String, List<String>> entrypoints = new HashMap<>();
                if (metadata.has("entrypoints")) {
                    for (Map.Entry<String, JsonElement> entry : metadata.getAsJsonObject("entrypoints").entrySet()) {
                        // Entries are read only as plain strings here; Fabric Loader also takes an
                        // entry written as an object with an adapter and a value.
                        entry.getValue().getAsJsonArray().forEach(name -> entrypoints.computeIfAbsent(entry.getKey(), key -> new ArrayList<>()).add(name.getAsString()));
                    }
                }
                if (metadata.has("mixins")) {
                    metadata.getAsJsonArray("mixins").forEach(config -> checkMixins(config.getAsString()));
                }
                mods.put(metadata.get("id").getAsString(), entrypoints);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        standInMods.forEach((id, client) -> mods.put(id, Map.of("client", List.of(client))));
    }

    /**
     * Loads the mods as the game does at its start; standInMods maps a stand-in mod's id to its client
     * entrypoint.
     */
    public static FabricLoader load(Map<String, String> standInMods) {
        instance = new FabricLoader(standInMods);
        return instance;
    }

    public static FabricLoader getInstance() {
        if (instance == null) {
            instance = new FabricLoader(Map.of());
        }
        return instance;
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Path getGameDir() {
        return Path.of(System.getProperty("gameDir", "run"));
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (Map<String, List<String>> mod : mods.values()) {
            for (String className : mod.getOrDefault(key, List.of())) {
                try {
                    // This stub only builds the named class with its no-argument constructor;
                    // Fabric Loader also accepts Class::field and Class::method values.
                    entrypoints.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + className, e);
                }
            }
        }
        return entrypoints;
    }

    /**
     * As Mixin does, a mixin class that its config names but that does not exist stops the game.
     */
    private static void checkMixins(String configName) {
        JsonObject config = read(FabricLoader.class.getClassLoader().getResource(configName));
        List<JsonElement> names = new ArrayList<>();
        for (String side : List.of("mixins", "client")) {
            if (config.has(side)) {
                config.getAsJsonArray(side).forEach(names::add);
            }
        }
        for (JsonElement name : names) {
            try {
                Class.forName(config.get("package").getAsString() + "." + name.getAsString());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Mixin " + name.getAsString() + " of " + configName + " not found", e);
            }
        }
    }

    private static JsonObject read(URL url) {
        if (url == null) {
            throw new IllegalStateException("Missing mod resource");
        }
        try (InputStream stream = url.openStream()) {
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
