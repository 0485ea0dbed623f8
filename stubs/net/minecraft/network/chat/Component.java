// Stand-in for Minecraft's Component: a literal text, or a key translated through the language files.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

/**
 * Holds no style, arguments or appended parts, unlike Minecraft's components.
 */
public final class Component {
    private final String literal;
    private final String key;

    private Component(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key) {
        return new Component(null, key);
    }

    public String getString() {
        return literal != null ? literal : Language.getInstance().getOrDefault(key);
    }

    public FormattedCharSequence getVisualOrderText() {
        return new FormattedCharSequence(getString());
    }
}
