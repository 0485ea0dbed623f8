// Stand-in for Minecraft's MerchantScreen: the villager trading screen, 276 x 166.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MerchantMenu;

public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {
    public MerchantScreen(MerchantMenu menu, Component title) {
        super(menu, title);
        imageWidth = 276;
        imageHeight = 166;
    }
}
