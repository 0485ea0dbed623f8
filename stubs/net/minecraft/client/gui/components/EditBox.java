// Stand-in for Minecraft's EditBox: a one-line text box with its cursor at the end of the text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean keyPressed(KeyEvent keyEvent) {
        // Only backspace is handled, always at the end of the text; the game's box also moves its
        // cursor and handles selection, copy and paste.
        if (!isFocused() || keyEvent.key() != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
        }
        return true;
    }

    /**
     * A focused box takes every printable character, even one that no longer fits.
     */
    @Override
    public boolean charTyped(CharacterEvent characterEvent) {
        if (!isFocused() || Character.isISOControl(characterEvent.codepoint())) {
            return false;
        }
        setValue(value + Character.toString(characterEvent.codepoint()));
        return true;
    }

    /**
     * A focused box shows its cursor as "_" after the text; an empty one out of focus shows its hint.
     */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float tickDelta) {
        String shown = isFocused() ? value + "_" : value.isEmpty() && hint != null ? hint.getString() : value;
        if (!shown.isEmpty()) {
            guiGraphics.text(font, shown, getX() + 4, getY() + (getHeight() - 8) / 2, 0xffe0e0e0, true);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        narrationElementOutput.add(Component.literal(value));
    }
}
