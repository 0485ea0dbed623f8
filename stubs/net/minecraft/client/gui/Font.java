// Stand-in for Minecraft's Font: every character is 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
    private static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.min(text.length(), width / CHAR_WIDTH));
    }
}
