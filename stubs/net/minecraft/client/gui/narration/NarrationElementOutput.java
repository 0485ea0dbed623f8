// Stand-in for Minecraft's NarrationElementOutput: takes what a widget says to the screen reader.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(Component text);
}
