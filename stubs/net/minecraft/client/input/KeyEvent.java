// Stand-in for Minecraft's KeyEvent: one key press, by its GLFW key code.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
