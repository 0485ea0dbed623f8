// Stand-in for Fabric API's ScreenEvents: after a screen's init, after it is drawn, and its removal.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, scaledWidth, scaledHeight) ->
            listeners.forEach(listener -> listener.afterInit(client, screen, scaledWidth, scaledHeight)));
    /**
     * A screen inited again keeps the listeners registered on it here; Fabric API makes fresh
     * per-screen events each time a screen is inited.
     */
    private static final Map<Screen, Event<AfterExtract>> AFTER_EXTRACT = new WeakHashMap<>();
    private static final Map<Screen, Event<Remove>> REMOVE = new WeakHashMap<>();

    private ScreenEvents() {
    }

    public static Event<AfterExtract> afterExtract(Screen screen) {
        return AFTER_EXTRACT.computeIfAbsent(screen, key -> new Event<>(listeners -> (current, graphics, mouseX, mouseY, tickDelta) ->
                listeners.forEach(listener -> listener.afterExtract(current, graphics, mouseX, mouseY, tickDelta))));
    }

    public static Event<Remove> remove(Screen screen) {
        return REMOVE.computeIfAbsent(screen, key -> new Event<>(listeners -> current -> listeners.forEach(listener -> listener.onRemove(current))));
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterExtract {
        void afterExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
    }

    @FunctionalInterface
    public interface Remove {
        void onRemove(Screen screen);
    }
}
