// Stand-in for Minecraft's AbstractContainerScreen: a menu drawn as an image centred on the screen.
// It implements the mod's AbstractContainerScreenAccessor, as the mod's mixin makes it do in the game.
package net.minecraft.client.gui.screens.inventory;

import de.cyvelia.lazytrade.mixin.AbstractContainerScreenAccessor;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractContainerScreen<T> extends Screen implements AbstractContainerScreenAccessor {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    public int lazytrade$getLeftPos() {
        return leftPos;
    }

    @Override
    public int lazytrade$getTopPos() {
        return topPos;
    }

    @Override
    public int lazytrade$getImageWidth() {
        return imageWidth;
    }

    @Override
    public int lazytrade$getImageHeight() {
        return imageHeight;
    }
}
