// Stand-in for Minecraft's FormattedCharSequence: text laid out for drawing, here kept as plain text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
