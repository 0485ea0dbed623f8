/*
 * Tells JEI which screen regions the trading panel covers, so JEI can keep clear of them. The
 * global handler returns the panel's exclusion areas only when the open screen is a merchant
 * screen, the client mod has been initialised and its active panel belongs to that screen. In
 * every other case it returns an empty list.
 */
package de.cyvelia.lazytrade.compat.jei;

import de.cyvelia.lazytrade.LazyTradeClient;
import de.cyvelia.lazytrade.gui.LazyTradePanel;

import java.util.Collection;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.Identifier;

@JeiPlugin
public class LazyTradeJeiPlugin implements IModPlugin {
    @Override
    public Identifier getPluginUid() {
        return Identifier.fromNamespaceAndPath(LazyTradeClient.MOD_ID, "jei_plugin");
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        registration.addGlobalGuiHandler(new IGlobalGuiHandler() {
            @Override
            public Collection<Rect2i> getGuiExtraAreas() {
                Minecraft client = Minecraft.getInstance();
                if (!(client.gui.screen() instanceof MerchantScreen screen)) {
                    return List.of();
                }
                LazyTradeClient mod = LazyTradeClient.instance();
                if (mod == null) {
                    return List.of();
                }
                LazyTradePanel panel = mod.activePanel();
                // belongsTo rejects a panel reference left over from a different merchant screen.
                if (panel == null || !panel.belongsTo(screen)) {
                    return List.of();
                }
                return panel.jeiExclusionAreas();
            }
        });
    }
}
