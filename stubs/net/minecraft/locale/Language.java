// Stand-in for Minecraft's Language: English names from assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, Map<String, String>> byNamespace = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /**
     * Keys name their namespace second, as in "item.minecraft.emerald" or "key.lazytrade.start_stop";
     * others are looked up in minecraft's file. An unknown key stands for itself.
     */
    public synchronized String getOrDefault(String key) {
        String[] parts = key.split("\\.");
        String text = parts.length > 2 ? load(parts[1]).get(key) : null;
        if (text == null) {
            text = load("minecraft").get(key);
        }
        return text == null ? key : text;
    }

    private Map<String, String> load(String namespace) {
        return byNamespace.computeIfAbsent(namespace, ns -> {
            try (InputStream stream = Language.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
                if (stream == null) {
                    return Map.of();
                }
                return new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
