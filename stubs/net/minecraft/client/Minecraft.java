// Stand-in for Minecraft's client: the open screen, the world, the player, the font, the window
// (640 x 360 GUI-scaled), the sound manager and the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static Minecraft instance;

    public final Gui gui = new Gui();
    public final Font font = new Font();
    /** The game's key mappings, to which Fabric adds the mods' own. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public ClientLevel level;
    public LocalPlayer player;
    private final Window window = new Window(640, 360);
    private final SoundManager soundManager = new SoundManager();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /**
     * Removes the open screen and inits the new one, firing Fabric's screen events where Fabric
     * hooks them in.
     */
    public void setScreen(Screen screen) {
        Screen old = gui.screen();
        if (old != null) {
            old.removed();
            ScreenEvents.remove(old).invoker().onRemove(old);
        }
        gui.setScreen(screen);
        // A null screen just leaves none open here; the game opens the title screen instead when
        // no world is loaded.
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }
}
