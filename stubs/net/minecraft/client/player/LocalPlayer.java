// Stand-in for Minecraft's LocalPlayer: keeps the message shown above the hotbar until it is taken.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;

public class LocalPlayer {
    private Component overlayMessage;

    public void sendOverlayMessage(Component message) {
        overlayMessage = message;
    }

    public Component takeOverlayMessage() {
        Component message = overlayMessage;
        overlayMessage = null;
        return message;
    }
}
