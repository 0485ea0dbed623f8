// Stand-in for Fabric API's ScreenMouseEvents: a screen's mouse input is passed on only if every
// listener allows it.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

public final class ScreenMouseEvents {
    /**
     * These per-screen events outlive a second init of the screen, while Fabric API replaces them
     * each time the screen is inited.
     */
    private static final Map<Screen, Event<AllowMouseClick>> CLICK = new WeakHashMap<>();
    private static final Map<Screen, Event<AllowMouseRelease>> RELEASE = new WeakHashMap<>();
    private static final Map<Screen, Event<AllowMouseScroll>> SCROLL = new WeakHashMap<>();

    private ScreenMouseEvents() {
    }

    public static Event<AllowMouseClick> allowMouseClick(Screen screen) {
        return CLICK.computeIfAbsent(screen, key -> new Event<>(listeners -> (current, event) ->
                listeners.stream().allMatch(listener -> listener.allowMouseClick(current, event))));
    }

    public static Event<AllowMouseRelease> allowMouseRelease(Screen screen) {
        return RELEASE.computeIfAbsent(screen, key -> new Event<>(listeners -> (current, event) ->
                listeners.stream().allMatch(listener -> listener.allowMouseRelease(current, event))));
    }

    public static Event<AllowMouseScroll> allowMouseScroll(Screen screen) {
        return SCROLL.computeIfAbsent(screen, key -> new Event<>(listeners -> (current, mouseX, mouseY, horizontalAmount, verticalAmount) ->
                listeners.stream().allMatch(listener -> listener.allowMouseScroll(current, mouseX, mouseY, horizontalAmount, verticalAmount))));
    }

    @FunctionalInterface
    public interface AllowMouseClick {
        boolean allowMouseClick(Screen screen, MouseButtonEvent event);
    }

    @FunctionalInterface
    public interface AllowMouseRelease {
        boolean allowMouseRelease(Screen screen, MouseButtonEvent event);
    }

    @FunctionalInterface
    public interface AllowMouseScroll {
        boolean allowMouseScroll(Screen screen, double mouseX, double mouseY, double horizontalAmount, double verticalAmount);
    }
}
