/*
 * Mixin accessor that reads a container screen's left and top offsets and its image width and
 * height, which the screen keeps in protected fields.
 */
package de.cyvelia.lazytrade.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    @Accessor("leftPos")
    int lazytrade$getLeftPos();

    @Accessor("topPos")
    int lazytrade$getTopPos();

    @Accessor("imageWidth")
    int lazytrade$getImageWidth();

    @Accessor("imageHeight")
    int lazytrade$getImageHeight();
}
