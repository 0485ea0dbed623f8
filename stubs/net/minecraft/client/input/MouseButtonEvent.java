// Stand-in for Minecraft's MouseButtonEvent: a mouse button pressed or released at x,y.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
