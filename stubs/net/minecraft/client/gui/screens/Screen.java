// Stand-in for Minecraft's Screen: a title, its widgets and the focused one, and the input they take.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        // The focused widget is not reset here, unlike the game's Screen, which clears focus when
        // it rebuilds its widgets.
        widgets.clear();
        init();
    }

    protected void init() {
    }

    public List<AbstractWidget> widgets() {
        return widgets;
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = widget;
        if (widget != null) {
            widget.setFocused(true);
        }
    }

    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float tickDelta) {
        for (AbstractWidget widget : widgets) {
            widget.extractRenderState(guiGraphics, mouseX, mouseY, tickDelta);
        }
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : widgets) {
            if (widget.mouseClicked(event, doubleClick)) {
                setFocused(widget);
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (AbstractWidget widget : widgets) {
            if (widget.isMouseOver(mouseX, mouseY) && widget.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Escape closes the screen; other keys go to the focused widget.
     */
    public boolean keyPressed(KeyEvent keyEvent) {
        // The game also asks shouldCloseOnEsc and moves focus with Tab and the arrow keys; neither
        // happens here.
        if (keyEvent.key() == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(keyEvent);
    }

    public boolean charTyped(CharacterEvent characterEvent) {
        return focused != null && focused.charTyped(characterEvent);
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void removed() {
    }
}
