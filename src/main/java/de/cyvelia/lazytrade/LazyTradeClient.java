/*
 * Client entry point that creates the config, trade state, trade database and a cycling bridge,
 * then hooks into Fabric screen and tick events. When a merchant screen initialises, a panel
 * widget is attached to it and gets first claim on clicks, releases and scrolls. Removing that
 * screen stops cycling, clears the panel and saves the config. Every client tick drains both key
 * bindings and then advances the cycling state with the bridge and config.
 */
package de.cyvelia.lazytrade;

import de.cyvelia.lazytrade.config.ConfigManager;
import de.cyvelia.lazytrade.config.LazyTradeConfig;
import de.cyvelia.lazytrade.cycling.InternalCyclingBridge;
import de.cyvelia.lazytrade.cycling.TradeCyclingBridge;
import de.cyvelia.lazytrade.cycling.TradeCyclingModBridge;
import de.cyvelia.lazytrade.gui.LazyTradePanel;
import de.cyvelia.lazytrade.trade.LazyTradeState;
import de.cyvelia.lazytrade.trade.TradeDatabase;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public class LazyTradeClient implements ClientModInitializer {
    public static final String MOD_ID = "lazytrade";

    /**
     * Set in onInitializeClient and null until then, which is why the JEI handler checks it before
     * use.
     */
    private static LazyTradeClient instance;

    private LazyTradeConfig config;
    private ConfigManager configManager;
    private TradeDatabase tradeDatabase;
    private LazyTradeState state;
    private TradeCyclingBridge bridge;
    /**
     * Panel of the currently open merchant screen, or null. The remove hook compares against it so
     * that a stale screen's removal cannot clear a newer panel.
     */
    private LazyTradePanel activePanel;
    private KeyMapping togglePanelKey;
    private KeyMapping startStopKey;

    @Override
    public void onInitializeClient() {
        instance = this;
        configManager = new ConfigManager();
        // load() returns a config on every path, including a missing or unreadable file, so config
        // is never null after this.
        config = configManager.load();
        state = new LazyTradeState();
        tradeDatabase = new TradeDatabase();
        bridge = createBridge();
        registerKeys();
        registerScreenHooks();
        ClientTickEvents.END_CLIENT_TICK.register(this::tick);
    }

    private TradeCyclingBridge createBridge() {
        // Uses the mod with id trade_cycling when it is present; otherwise the fallback that never
        // cycles.
        if (FabricLoader.getInstance().isModLoaded("trade_cycling")) {
            return new TradeCyclingModBridge();
        }
        return new InternalCyclingBridge();
    }

    private void registerKeys() {
        togglePanelKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.lazytrade.toggle_panel",
                GLFW.GLFW_KEY_L,
                KeyMapping.Category.INVENTORY
        ));
        startStopKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.lazytrade.start_stop",
                GLFW.GLFW_KEY_O,
                KeyMapping.Category.INVENTORY
        ));
    }

    private void registerScreenHooks() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Any non-merchant screen clears a leftover panel reference and stops cycling; unlike
            // the remove hook, this path does not save the config.
            if (!(screen instanceof MerchantScreen merchantScreen)) {
                if (activePanel != null) {
                    state.stop("Screen closed");
                    activePanel = null;
                }
                return;
            }
            LazyTradePanel panel = new LazyTradePanel(merchantScreen, this);
            activePanel = panel;
            Screens.getWidgets(screen).add(0, panel);

            // Input handled by the panel is not passed on to the merchant screen
            ScreenEvents.afterExtract(screen).register((currentScreen, graphics, mouseX, mouseY, tickDelta) ->
                    panel.renderPanel(graphics, mouseX, mouseY, tickDelta));
            // mouseClicked is called with false as its second argument, and its result is inverted
            // because returning false from an allow callback cancels the event.
            ScreenMouseEvents.allowMouseClick(screen).register((currentScreen, event) -> !panel.mouseClicked(event, false));
            // Releases are blocked anywhere over the panel, not only when the panel handled the
            // press.
            ScreenMouseEvents.allowMouseRelease(screen).register((currentScreen, event) -> !panel.isMouseOver(event.x(), event.y()));
            ScreenMouseEvents.allowMouseScroll(screen).register((currentScreen, mouseX, mouseY, horizontalAmount, verticalAmount) ->
                    !panel.handlePanelScroll(mouseX, mouseY, horizontalAmount, verticalAmount));
            // The identity check makes sure only the panel created for this screen stops cycling
            // and saves.
            ScreenEvents.remove(screen).register(currentScreen -> {
                if (activePanel == panel) {
                    state.stop("Screen closed");
                    activePanel = null;
                    saveConfig();
                }
            });
        });
    }

    private void tick(Minecraft client) {
        // Looping consumeClick applies every press queued in one tick; two presses flip
        // panelExpanded back but still save twice.
        while (togglePanelKey.consumeClick()) {
            config.panelExpanded = !config.panelExpanded;
            saveConfig();
        }

        // Each queued press flips cycling, so two presses in one tick start and then stop it.
        while (startStopKey.consumeClick()) {
            if (state.isCycling()) {
                state.stop("Idle");
            } else {
                state.start();
            }
        }

        state.tick(client, bridge, config);
    }

    public static LazyTradeClient instance() {
        return instance;
    }

    public LazyTradeConfig config() {
        return config;
    }

    public TradeDatabase tradeDatabase() {
        return tradeDatabase;
    }

    public LazyTradeState state() {
        return state;
    }

    public TradeCyclingBridge bridge() {
        return bridge;
    }

    public LazyTradePanel activePanel() {
        return activePanel;
    }

    /**
     * Builds an id in this mod's namespace, e.g. id("x") gives lazytrade:x.
     */
    public Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * ConfigManager clamps fields of this same object in place before writing, so live values
     * change too.
     */
    public void saveConfig() {
        configManager.save(config);
    }
}
