/*
 * Adds a side panel to a merchant screen where the player picks a target trade from the trade
 * database, narrows it by required enchantments and an emerald price range, sets a cycling delay,
 * and starts or stops cycling. Each frame, renderPanel recomputes the layout from the host
 * screen's position, infers the villager profession from the screen title, re-filters the trade
 * list and draws each section. The click, scroll and hover handlers recompute the layout first, so
 * their hit areas match what was last drawn. The shared state lives outside the panel:
 * clientMod.state() holds the current TradeTarget, and clientMod.config() holds persisted
 * settings, written with saveConfig. The four edit boxes are kept in sync both ways: from the
 * state while they are unfocused, and back into the state after each handled key or character.
 */
package de.cyvelia.lazytrade.gui;

import de.cyvelia.lazytrade.LazyTradeClient;
import de.cyvelia.lazytrade.config.LazyTradeConfig;
import de.cyvelia.lazytrade.mixin.AbstractContainerScreenAccessor;
import de.cyvelia.lazytrade.trade.EnchantmentCompatibilityHelper;
import de.cyvelia.lazytrade.trade.EnchantmentOption;
import de.cyvelia.lazytrade.trade.LazyTradeState;
import de.cyvelia.lazytrade.trade.RequiredEnchantment;
import de.cyvelia.lazytrade.trade.TradeMatch;
import de.cyvelia.lazytrade.trade.TradeTarget;
import de.cyvelia.lazytrade.trade.VillagerLevel;
import de.cyvelia.lazytrade.trade.VillagerTradeEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Acts as a collapsed tab or an expanded panel, depending on config().panelExpanded. Its widget
 * bounds are reset by updateGeometry on every render and input call. The normal widget render hook
 * draws nothing, so all drawing goes through renderPanel.
 */
public class LazyTradePanel extends AbstractWidget {
    /**
     * Preferred width of the panel. updateGeometry shrinks it to the screen width minus 10, but
     * never below MIN_PANEL_WIDTH. A 200-wide screen gives 190, and a 150-wide screen still gives
     * 174.
     */
    private static final int PANEL_WIDTH = 210;
    private static final int MIN_PANEL_WIDTH = 174;
    private static final int TAB_WIDTH = 18;
    /**
     * Row pitch of the trade list. It is used both to draw rows and to turn a click or scroll
     * position back into a row index, so both must keep the same value.
     */
    private static final int ROW_HEIGHT = 25;
    private static final int ENCHANT_ROW_HEIGHT = 18;
    /**
     * Nearly opaque dark fill drawn from the panel's right edge to the screen edge, covering the
     * strip the expanded widget claims beyond the panel.
     */
    private static final int JEI_SHIELD_COLOR = 0xf0101010;

    private final MerchantScreen screen;
    private final LazyTradeClient clientMod;
    private final EditBox searchBox;
    private final EditBox minPriceBox;
    private final EditBox maxPriceBox;
    private final EditBox delayBox;

    /**
     * All layout fields are in GUI-scaled coordinates and are valid only after updateGeometry
     * runs. The panel, list and price fields are refreshed only while expanded. The enchantment
     * fields are 0 whenever the enchantment filter is hidden.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int tabX;
    private int tabY;
    private int tabHeight;
    /**
     * The "owned" rectangle is the area the widget claims for hit testing and exclusion: just the
     * tab when collapsed, or the tab plus panel out to the right screen edge when expanded.
     */
    private int ownedX;
    private int ownedY;
    private int ownedWidth;
    private int ownedHeight;
    private int screenRight;
    private int listTop;
    private int listBottom;
    private int enchantmentTop;
    private int enchantmentListTop;
    private int enchantmentListBottom;
    private int enchantmentClearX;
    private int enchantmentClearY;
    private int priceButtonsY;
    /**
     * Index of the first visible trade row. It is kept within 0..(entries - visible rows) by
     * clampScroll. enchantmentScroll follows the same rule for the enchantment list.
     */
    private int scroll;
    private int enchantmentScroll;
    /**
     * Mouse position captured at the start of renderPanel, so the edit boxes draw their hover
     * state from the same position as the rest of the frame.
     */
    private int renderMouseX;
    private int renderMouseY;
    /**
     * Recomputed on every expanded frame from the database, the current profession and the search
     * text. Click handling indexes into this same list.
     */
    private List<VillagerTradeEntry> filteredEntries = List.of();
    private List<EnchantmentOption> enchantmentOptions = List.of();
    /**
     * Profession inferred from the screen title; null means every trade is listed and the selected
     * target is never cleared for a profession mismatch.
     */
    private Identifier currentProfession;

    /**
     * The widget starts at 0,0 with a placeholder size; its real bounds are set by updateGeometry.
     * The delay box is preloaded from the config, and a saved target is restored only when the
     * state has none.
     */
    public LazyTradePanel(MerchantScreen screen, LazyTradeClient clientMod) {
        super(0, 0, PANEL_WIDTH + TAB_WIDTH, 240, Component.literal("LazyTrade"));
        this.screen = screen;
        this.clientMod = clientMod;
        Font font = Minecraft.getInstance().font;
        this.searchBox = new EditBox(font, 0, 0, 120, 18, Component.literal("Search"));
        this.searchBox.setMaxLength(64);
        this.searchBox.setHint(Component.literal("Search"));
        this.minPriceBox = priceBox(font, "Min");
        this.maxPriceBox = priceBox(font, "Max");
        this.delayBox = priceBox(font, "Delay");
        this.delayBox.setValue(Integer.toString(clientMod.config().cyclingDelayTicks));
        restoreLastTarget();
    }

    /**
     * Builds a narrow box limited to three characters. charTyped only lets digits into these
     * boxes, so they hold at most 999. The same helper also creates the delay box.
     */
    private EditBox priceBox(Font font, String label) {
        EditBox box = new EditBox(font, 0, 0, 34, 18, Component.literal(label));
        box.setMaxLength(3);
        return box;
    }

    /**
     * Does nothing when no id was saved, when the state already holds a target, or when the saved
     * id is no longer in the database. Otherwise selectEntry re-clamps the saved prices and saves
     * the config again.
     */
    private void restoreLastTarget() {
        LazyTradeConfig config = clientMod.config();
        if (config.lastSelectedTargetId == null || config.lastSelectedTargetId.isBlank() || clientMod.state().target() != null) {
            return;
        }
        clientMod.tradeDatabase().byId(config.lastSelectedTargetId)
                .ifPresent(entry -> selectEntry(entry, config.lastMinPrice, config.lastMaxPrice));
    }

    /**
     * Order matters: the layout comes first because every draw reads it, and the profession check
     * runs before filtering because it may clear the target. Boxes are synced non-forcibly so text
     * being typed into a focused box is not overwritten each frame. The shield is drawn before the
     * frame so the panel body covers its left edge.
     */
    public void renderPanel(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float tickDelta) {
        renderMouseX = mouseX;
        renderMouseY = mouseY;
        updateGeometry();
        updateCurrentProfession();
        guiGraphics.nextStratum();

        // While collapsed, only the tab is drawn; filtering and option updates are skipped until
        // the panel is expanded.
        if (!clientMod.config().panelExpanded) {
            renderTab(guiGraphics, mouseX, mouseY, true);
            return;
        }

        updateFilteredEntries();
        updateEnchantmentOptions();
        syncBoxesFromState(false);
        renderJeiShield(guiGraphics);
        renderTab(guiGraphics, mouseX, mouseY, false);
        renderFrame(guiGraphics);
        renderHeader(guiGraphics);
        renderTarget(guiGraphics);
        renderEnchantmentFilter(guiGraphics, mouseX, mouseY);
        renderPriceControls(guiGraphics);
        renderStatus(guiGraphics);
        renderTradeList(guiGraphics, mouseX, mouseY);
        renderBottomControls(guiGraphics, mouseX, mouseY);
    }

    /**
     * Identity check, so a panel answers only for the exact screen instance it was built for.
     */
    public boolean belongsTo(MerchantScreen merchantScreen) {
        return screen == merchantScreen;
    }

    /**
     * Returns the same rectangles that isMouseOver uses: the tab when collapsed, or the full owned
     * area reaching the right screen edge when expanded.
     */
    public List<Rect2i> jeiExclusionAreas() {
        updateGeometry();
        if (!clientMod.config().panelExpanded) {
            return List.of(new Rect2i(tabX, tabY, TAB_WIDTH, tabHeight));
        }
        return List.of(new Rect2i(ownedX, ownedY, ownedWidth, ownedHeight));
    }

    /**
     * Left empty on purpose: renderPanel does the drawing, so the standard widget pass adds
     * nothing.
     */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float tickDelta) {
    }

    /**
     * Reads the host screen's position and size through the accessor and lays out every section
     * relative to them. It also resizes this widget, so its bounds track the tab or the panel.
     */
    private void updateGeometry() {
        AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) screen;
        int screenWidth = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        int screenHeight = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        screenRight = screenWidth;
        int guiRight = accessor.lazytrade$getLeftPos() + accessor.lazytrade$getImageWidth();
        int guiTop = accessor.lazytrade$getTopPos();
        int imageHeight = accessor.lazytrade$getImageHeight();

        if (!clientMod.config().panelExpanded) {
            // The tab sits 2px right of the GUI but is pulled back to stay 2px inside the screen.
            // With a 400-wide screen and guiRight 390, tabX = min(380, 392) = 380.
            tabX = Math.min(screenWidth - TAB_WIDTH - 2, guiRight + 2);
            tabY = guiTop + 10;
            tabHeight = 46;
            setX(tabX);
            setY(tabY);
            setSize(TAB_WIDTH, tabHeight);
            ownedX = tabX;
            ownedY = tabY;
            ownedWidth = TAB_WIDTH;
            ownedHeight = tabHeight;
            return;
        }

        panelWidth = Math.min(PANEL_WIDTH, Math.max(MIN_PANEL_WIDTH, screenWidth - 10));
        boolean enchantmentSection = shouldShowEnchantmentFilter();
        // The height grows with the host image and needs more room when the enchantment section is
        // shown, capped at screen height minus 8. For an image height of 166: without enchantments
        // max(232, 276) = 276; with them max(344, 356) = 356.
        panelHeight = Math.min(screenHeight - 8, Math.max(enchantmentSection ? 344 : 232, imageHeight + (enchantmentSection ? 190 : 110)));
        // The panel starts to the right of the GUI by the configured offset, at least 2px. If it
        // would pass the screen edge, it is pushed left to end 4px before the edge, and it may
        // then overlap the GUI.
        panelX = guiRight + Math.max(2, clientMod.config().panelRightOffset);
        if (panelX + panelWidth > screenWidth - 4) {
            panelX = Math.max(4, screenWidth - panelWidth - 4);
        }
        // Centres the panel vertically on the GUI, then clamps it into the screen with a 4px
        // margin. With guiTop 50, panel height 276 and image height 166: 50 - 55 = -5, clamped to
        // 4.
        panelY = clamp(guiTop - Math.max(0, (panelHeight - imageHeight) / 2), 4, Math.max(4, screenHeight - panelHeight - 4));
        // The tab overlaps the panel's left border by 1px so the two look joined.
        tabX = Math.max(0, panelX - TAB_WIDTH + 1);
        tabY = panelY + 12;
        tabHeight = 38;
        ownedX = Math.min(tabX, panelX);
        ownedY = panelY;
        // The owned width runs to the screen edge, so clicks in the shielded strip right of the
        // panel are still claimed.
        ownedWidth = screenRight - ownedX;
        ownedHeight = panelHeight;
        setX(Math.min(tabX, panelX));
        setY(panelY);
        setSize(ownedWidth, ownedHeight);

        int contentX = panelX + 8;
        int usableWidth = panelWidth - 16;
        searchBox.setX(contentX);
        searchBox.setY(panelY + 31);
        searchBox.setWidth(usableWidth);
        // When the enchantment section is shown, the price row moves 56px lower, and the
        // enchantment list occupies panelY+110 to panelY+148 above it.
        int priceTop = enchantmentSection ? panelY + 154 : panelY + 98;
        enchantmentTop = enchantmentSection ? panelY + 91 : 0;
        enchantmentListTop = enchantmentSection ? panelY + 110 : 0;
        enchantmentListBottom = enchantmentSection ? panelY + 148 : 0;
        enchantmentClearX = contentX + usableWidth - 39;
        enchantmentClearY = enchantmentSection ? panelY + 90 : 0;
        minPriceBox.setX(contentX + 40);
        minPriceBox.setY(priceTop);
        maxPriceBox.setX(contentX + 112);
        maxPriceBox.setY(priceTop);
        priceButtonsY = priceTop + 21;
        delayBox.setX(contentX + 50);
        delayBox.setY(priceTop + 41);
        // The trade list starts 66px below the price row. It ends 58px above the panel bottom,
        // leaving room for the attempts line and the Start/Stop buttons.
        listTop = priceTop + 66;
        listBottom = panelY + panelHeight - 58;
    }

    /**
     * The arrow points left while collapsed and right while expanded. The fill lightens when the
     * mouse is over the tab.
     */
    private void renderTab(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, boolean collapsed) {
        int bg = contains(mouseX, mouseY, tabX, tabY, TAB_WIDTH, tabHeight) ? 0xffe0e0e0 : 0xffc6c6c6;
        guiGraphics.fill(tabX, tabY, tabX + TAB_WIDTH, tabY + tabHeight, 0xff373737);
        guiGraphics.fill(tabX + 1, tabY + 1, tabX + TAB_WIDTH - 1, tabY + tabHeight - 1, bg);
        String arrow = collapsed ? "<" : ">";
        Font font = Minecraft.getInstance().font;
        guiGraphics.text(font, arrow, tabX + 6, tabY + tabHeight / 2 - 4, 0xff202020, false);
    }

    /**
     * Fills only when the panel ends before the screen edge, which happens when panelRightOffset
     * or a narrow GUI leaves a gap.
     */
    private void renderJeiShield(GuiGraphicsExtractor guiGraphics) {
        int shieldX = panelX + panelWidth;
        if (shieldX < screenRight) {
            guiGraphics.fill(shieldX, panelY, screenRight, panelY + panelHeight, JEI_SHIELD_COLOR);
        }
    }

    /**
     * Four nested fills, each inset further, give the dark border, light bevel, shadow line and
     * parchment body.
     */
    private void renderFrame(GuiGraphicsExtractor guiGraphics) {
        guiGraphics.fill(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xff2a2a2a);
        guiGraphics.fill(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, 0xffc6c6c6);
        guiGraphics.fill(panelX + 3, panelY + 3, panelX + panelWidth - 3, panelY + panelHeight - 3, 0xff8b8b8b);
        guiGraphics.fill(panelX + 4, panelY + 4, panelX + panelWidth - 4, panelY + panelHeight - 4, 0xffe9e3d2);
    }

    private void renderHeader(GuiGraphicsExtractor guiGraphics) {
        Font font = Minecraft.getInstance().font;
        guiGraphics.text(font, "LazyTrade", panelX + 9, panelY + 9, 0xff3f3f3f, false);
        String profession = currentProfession == null
                ? "All trades"
                : "Current: " + clientMod.tradeDatabase().professionName(currentProfession);
        // The profession text starts 86px in, after the title, and is trimmed to fit the remaining
        // width.
        guiGraphics.text(font, fit(font, profession, panelWidth - 86), panelX + 86, panelY + 10, 0xff555555, false);

        searchBox.extractRenderState(guiGraphics, renderMouseX, renderMouseY, 0);
    }

    /**
     * Shows the selected entry, or an emerald placeholder with hint text when there is none. The
     * placeholder also appears when the target's id is not in the database.
     */
    private void renderTarget(GuiGraphicsExtractor guiGraphics) {
        Font font = Minecraft.getInstance().font;
        LazyTradeState state = clientMod.state();
        int x = panelX + 8;
        int y = panelY + 55;
        drawSlot(guiGraphics, x, y);

        VillagerTradeEntry entry = selectedEntry();
        if (entry == null) {
            guiGraphics.fakeItem(new ItemStack(Items.EMERALD), x + 2, y + 2);
            guiGraphics.text(font, "Select a target trade", x + 25, y + 2, 0xff404040, false);
            guiGraphics.text(font, "Stops when found", x + 25, y + 13, 0xff606060, false);
            return;
        }

        guiGraphics.fakeItem(entry.displayStack(), x + 2, y + 2);
        guiGraphics.itemDecorations(font, entry.displayStack(), x + 2, y + 2);
        guiGraphics.text(font, fit(font, entry.displayName().getString(), panelWidth - 42), x + 25, y + 1, 0xff303030, false);
        // This label is used only in the non-enchantment branch, where level 0 prints "Enchantment
        // target" and other levels print their VillagerLevel label.
        String level = entry.enchantmentTargetingSupported()
                ? "Enchanted item target"
                : entry.level() == 0 ? "Enchantment target" : VillagerLevel.labelFor(entry.level());
        // Entries that support enchantment targeting show their required enchantments instead of a
        // level and vanilla price.
        if (entry.enchantmentTargetingSupported()) {
            guiGraphics.text(font, fit(font, "Required: " + requiredSummary(state.target()), panelWidth - 42), x + 25, y + 12, 0xff5a5a5a, false);
        } else {
            guiGraphics.text(font, level + " - Vanilla min: " + entry.vanillaMinPrice(), x + 25, y + 12, 0xff5a5a5a, false);
        }
        TradeTarget target = state.target();
        if (target != null) {
            guiGraphics.text(font, "Range " + target.minPrice() + "-" + target.maxPrice(), x + 25, y + 23, 0xff5a5a5a, false);
        }
    }

    /**
     * Shown only for a selected entry that supports enchantment targeting. With the list spanning
     * panelY+110 to panelY+148, (38 / 18) gives 2 visible rows, and scrolling moves through the
     * rest.
     */
    private void renderEnchantmentFilter(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        if (!shouldShowEnchantmentFilter()) {
            return;
        }

        Font font = Minecraft.getInstance().font;
        int x = panelX + 8;
        int width = panelWidth - 16;
        guiGraphics.text(font, "Enchantments", x, enchantmentTop + 2, 0xff3f3f3f, false);
        drawSmallButton(guiGraphics, enchantmentClearX, enchantmentClearY, 39, 17, "Clear", contains(mouseX, mouseY, enchantmentClearX, enchantmentClearY, 39, 17));

        guiGraphics.fill(x, enchantmentListTop - 1, x + width, enchantmentListBottom + 1, 0xff6f6f6f);
        guiGraphics.fill(x + 1, enchantmentListTop, x + width - 1, enchantmentListBottom, 0xffe0d8c6);
        if (enchantmentOptions.isEmpty()) {
            guiGraphics.text(font, "No enchantment filters available", x + 5, enchantmentListTop + 7, 0xff5b5b5b, false);
            return;
        }

        guiGraphics.enableScissor(x + 1, enchantmentListTop, x + width - 1, enchantmentListBottom);
        int rows = Math.max(1, (enchantmentListBottom - enchantmentListTop) / ENCHANT_ROW_HEIGHT);
        // The scroll is clamped before the loop so a shorter option list never leaves the first
        // row past its end.
        clampEnchantmentScroll(rows);
        for (int i = 0; i < rows; i++) {
            int optionIndex = enchantmentScroll + i;
            if (optionIndex >= enchantmentOptions.size()) {
                break;
            }
            EnchantmentOption option = enchantmentOptions.get(optionIndex);
            int rowY = enchantmentListTop + i * ENCHANT_ROW_HEIGHT;
            int requiredLevel = requiredLevel(option.id());
            // A row counts as selected when the target requires that enchantment at level 1 or
            // higher. Such a row is tinted and labelled with its minimum level, for example
            // "Sharpness III+".
            boolean selected = requiredLevel > 0;
            boolean hovered = contains(mouseX, mouseY, x + 1, rowY, width - 2, ENCHANT_ROW_HEIGHT);
            int color = selected ? 0xffb7c98f : hovered ? 0xfff1e8d2 : 0xffe0d8c6;
            guiGraphics.fill(x + 1, rowY, x + width - 1, rowY + ENCHANT_ROW_HEIGHT - 1, color);
            guiGraphics.text(font, selected ? "x" : "+", x + 6, rowY + 5, 0xff303030, false);
            String label = option.displayName().getString();
            if (selected) {
                label = label + " " + roman(requiredLevel) + "+";
            }
            // Selected rows reserve extra width (77 instead of 28) so the label does not run under
            // the minus and plus buttons.
            guiGraphics.text(font, fit(font, label, width - (selected ? 77 : 28)), x + 19, rowY + 5, 0xff303030, false);

            if (selected) {
                // These offsets must match the hit boxes in handleEnchantmentClick, or clicks will
                // land on the wrong control.
                int minusX = x + width - 54;
                int plusX = x + width - 29;
                drawSmallButton(guiGraphics, minusX, rowY + 1, 20, 16, "-", contains(mouseX, mouseY, minusX, rowY + 1, 20, 16));
                drawSmallButton(guiGraphics, plusX, rowY + 1, 20, 16, "+", contains(mouseX, mouseY, plusX, rowY + 1, 20, 16));
            }
        }
        guiGraphics.disableScissor();
    }

    /**
     * The min and max boxes sit 72px apart with an emerald icon between them. The four step
     * buttons below are drawn without hover, and their hit boxes live in handleSmallButtons at the
     * same offsets.
     */
    private void renderPriceControls(GuiGraphicsExtractor guiGraphics) {
        Font font = Minecraft.getInstance().font;
        int x = panelX + 8;
        int y = minPriceBox.getY();
        guiGraphics.text(font, "Price", x, y + 4, 0xff3f3f3f, false);
        minPriceBox.extractRenderState(guiGraphics, renderMouseX, renderMouseY, 0);
        guiGraphics.fakeItem(new ItemStack(Items.EMERALD), x + 83, y + 1);
        maxPriceBox.extractRenderState(guiGraphics, renderMouseX, renderMouseY, 0);

        guiGraphics.text(font, "Min", x + 3, priceButtonsY + 5, 0xff555555, false);
        guiGraphics.text(font, "Max", x + 75, priceButtonsY + 5, 0xff555555, false);
        drawSmallButton(guiGraphics, x + 25, priceButtonsY, 16, 18, "-", false);
        drawSmallButton(guiGraphics, x + 43, priceButtonsY, 16, 18, "+", false);
        drawSmallButton(guiGraphics, x + 97, priceButtonsY, 16, 18, "-", false);
        drawSmallButton(guiGraphics, x + 115, priceButtonsY, 16, 18, "+", false);
    }

    private void renderStatus(GuiGraphicsExtractor guiGraphics) {
        Font font = Minecraft.getInstance().font;
        int x = panelX + 8;
        int y = delayBox.getY();
        guiGraphics.text(font, "Delay", x, y + 4, 0xff3f3f3f, false);
        delayBox.extractRenderState(guiGraphics, renderMouseX, renderMouseY, 0);
        guiGraphics.text(font, "ticks", x + 88, y + 4, 0xff555555, false);

        String status = clientMod.state().status();
        // When idle with nothing selected and the bridge reports Trade Cycling as unavailable,
        // that message replaces the state's status. statusColor then colours it red.
        if (!clientMod.state().isCycling() && selectedEntry() == null && clientMod.bridge().getBridgeStatus().startsWith("Trade Cycling unavailable")) {
            status = "Trade Cycling unavailable";
        }
        // The status shares the delay row, starting 122px in, so it gets only panelWidth - 126
        // pixels.
        guiGraphics.text(font, fit(font, status, panelWidth - 126), x + 122, y + 4, statusColor(status), false);
    }

    /**
     * With no enchantment section and a panel height of 276, the list spans panelY+164 to
     * panelY+218, so 54 / 25 gives 2 visible rows. At least one row is always drawn even when the
     * list is shorter than a row.
     */
    private void renderTradeList(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        int x = panelX + 8;
        int width = panelWidth - 16;
        guiGraphics.fill(x, listTop - 2, x + width, listBottom + 2, 0xff6f6f6f);
        guiGraphics.fill(x + 1, listTop - 1, x + width - 1, listBottom + 1, 0xffe0d8c6);
        guiGraphics.enableScissor(x + 1, listTop, x + width - 1, listBottom);

        int rows = Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
        clampScroll(rows);
        for (int i = 0; i < rows; i++) {
            int entryIndex = scroll + i;
            if (entryIndex >= filteredEntries.size()) {
                break;
            }
            VillagerTradeEntry entry = filteredEntries.get(entryIndex);
            int rowY = listTop + i * ROW_HEIGHT;
            boolean hovered = contains(mouseX, mouseY, x + 1, rowY, width - 2, ROW_HEIGHT);
            // The row matching the target's entryId is tinted green; hover tinting applies only to
            // other rows.
            boolean selected = clientMod.state().target() != null && clientMod.state().target().entryId().equals(entry.id());
            int color = selected ? 0xffb7c98f : hovered ? 0xfff1e8d2 : 0xffe0d8c6;
            guiGraphics.fill(x + 1, rowY, x + width - 1, rowY + ROW_HEIGHT - 1, color);

            drawSlot(guiGraphics, x + 4, rowY + 3);
            guiGraphics.fakeItem(entry.displayStack(), x + 6, rowY + 5);
            guiGraphics.itemDecorations(font, entry.displayStack(), x + 6, rowY + 5);
            guiGraphics.text(font, fit(font, entry.displayName().getString(), width - 36), x + 29, rowY + 3, 0xff303030, false);
            String meta = rowMeta(entry);
            guiGraphics.text(font, fit(font, meta, width - 36), x + 29, rowY + 14, 0xff5b5b5b, false);

            // The tooltip is queued for the next frame, so it draws above the clipped list rather
            // than inside it.
            if (hovered) {
                guiGraphics.setTooltipForNextFrame(font, tooltipFor(entry).stream().map(Component::getVisualOrderText).toList(), mouseX, mouseY);
            }
        }
        guiGraphics.disableScissor();
    }

    /**
     * The two buttons split the width after 8px margins and an 8px gap: a 210-wide panel gives
     * 93px each. mouseClicked repeats this arithmetic for its hit boxes.
     */
    private void renderBottomControls(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        int x = panelX + 8;
        int y = panelY + panelHeight - 28;
        int buttonWidth = (panelWidth - 24) / 2;
        drawButton(guiGraphics, x, y, buttonWidth, 20, clientMod.state().isCycling() ? "Running" : "Start", contains(mouseX, mouseY, x, y, buttonWidth, 20));
        drawButton(guiGraphics, x + buttonWidth + 8, y, buttonWidth, 20, "Stop", contains(mouseX, mouseY, x + buttonWidth + 8, y, buttonWidth, 20));

        guiGraphics.text(font, "Attempts: " + clientMod.state().attempts(), x, y - 21, 0xff404040, false);
        // Once a match is found, its result item and price are shown at the right edge, level with
        // the attempts line.
        TradeMatch found = clientMod.state().foundMatch();
        if (found != null) {
            guiGraphics.fakeItem(found.result(), panelX + panelWidth - 28, y - 25);
            guiGraphics.text(font, found.price() + "x", panelX + panelWidth - 48, y - 18, 0xff2c6b2c, false);
        }
    }

    /**
     * Level 0 reads as "Any librarian level"; a non-blank reason is added as a third line.
     */
    private List<Component> tooltipFor(VillagerTradeEntry entry) {
        List<Component> lines = new ArrayList<>();
        lines.add(entry.displayName());
        String level = entry.level() == 0 ? "Any librarian level" : VillagerLevel.labelFor(entry.level());
        lines.add(Component.literal(level + ", vanilla emeralds " + entry.vanillaMinPrice() + "-" + entry.vanillaMaxPrice()));
        if (entry.reason() != null && !entry.reason().isBlank()) {
            lines.add(Component.literal(entry.reason()));
        }
        return lines;
    }

    /**
     * Level 0 entries read as "Book". Levels above the villager's current level get a "later
     * level" suffix. The result also feeds the search text, so those words are searchable.
     */
    private String rowMeta(VillagerTradeEntry entry) {
        String level;
        if (entry.level() == 0) {
            level = "Book";
        } else {
            level = VillagerLevel.labelFor(entry.level());
            int currentLevel = screen.getMenu().getTraderLevel();
            if (entry.level() > currentLevel) {
                level = level + " - later level";
            }
        }
        String profession = clientMod.tradeDatabase().professionName(entry.professionId());
        return profession + " - " + level + " - min " + entry.vanillaMinPrice();
    }

    /**
     * Each requirement uses the current option's name plus a Roman level when the option is
     * offered. Otherwise the helper names it from its id and level. A "+" marks each as a minimum.
     */
    private String requiredSummary(TradeTarget target) {
        if (target == null || target.requiredEnchantments().isEmpty()) {
            return "Any enchantment";
        }
        List<String> labels = new ArrayList<>();
        for (RequiredEnchantment required : target.requiredEnchantments()) {
            EnchantmentOption option = optionById(required.enchantmentId());
            String name = option == null
                    ? EnchantmentCompatibilityHelper.displayName(required.enchantmentId(), required.minLevel()).getString()
                    : option.displayName().getString() + " " + roman(required.minLevel());
            labels.add(name + "+");
        }
        return String.join(", ", labels);
    }

    /**
     * The search is a case-insensitive substring match over the entry name, profession and row
     * meta. An empty query uses the base list as it is.
     */
    private void updateFilteredEntries() {
        List<VillagerTradeEntry> base = currentProfession == null
                ? clientMod.tradeDatabase().allEntries()
                : clientMod.tradeDatabase().entriesFor(currentProfession);
        String query = searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            filteredEntries = base;
            return;
        }
        List<VillagerTradeEntry> filtered = new ArrayList<>();
        for (VillagerTradeEntry entry : base) {
            String haystack = (entry.displayName().getString()
                    + " " + clientMod.tradeDatabase().professionName(entry.professionId())
                    + " " + rowMeta(entry)).toLowerCase(Locale.ROOT);
            if (haystack.contains(query)) {
                filtered.add(entry);
            }
        }
        filteredEntries = filtered;
    }

    /**
     * Runs every frame. When a profession is recognised and the target's entry is missing or
     * belongs to another profession, the target is cleared. An unrecognised title keeps the
     * target.
     */
    private void updateCurrentProfession() {
        currentProfession = clientMod.tradeDatabase().inferProfessionFromTitle(screen.getTitle());
        TradeTarget target = clientMod.state().target();
        if (currentProfession != null && target != null) {
            VillagerTradeEntry entry = selectedEntry();
            if (entry == null || !entry.professionId().equals(currentProfession)) {
                clientMod.state().setTarget(null);
            }
        }
    }

    /**
     * Clears the options and scroll when there is no enchantment-capable target. Otherwise it
     * rebuilds the options from the entry's display stack, trims the requirements to them and
     * re-clamps the scroll.
     */
    private void updateEnchantmentOptions() {
        VillagerTradeEntry entry = selectedEntry();
        if (entry == null || !entry.enchantmentTargetingSupported()) {
            enchantmentOptions = List.of();
            enchantmentScroll = 0;
            return;
        }
        enchantmentOptions = EnchantmentCompatibilityHelper.getPossibleEnchantmentsFor(entry.displayStack());
        sanitizeRequiredEnchantments();
        int rows = Math.max(1, (enchantmentListBottom - enchantmentListTop) / ENCHANT_ROW_HEIGHT);
        clampEnchantmentScroll(rows);
    }

    private boolean shouldShowEnchantmentFilter() {
        VillagerTradeEntry entry = selectedEntry();
        return entry != null && entry.enchantmentTargetingSupported();
    }

    /**
     * Drops requirements whose enchantment is not offered and clamps the rest to 1..maxLevel; for
     * example, a required level 5 on an option with max 3 becomes 3. With no options at all, the
     * requirements are left alone.
     */
    private void sanitizeRequiredEnchantments() {
        TradeTarget target = clientMod.state().target();
        if (target == null || target.requiredEnchantments().isEmpty() || enchantmentOptions.isEmpty()) {
            return;
        }
        List<Identifier> validIds = enchantmentOptions.stream().map(EnchantmentOption::id).toList();
        List<RequiredEnchantment> sanitized = target.requiredEnchantments().stream()
                .filter(required -> validIds.contains(required.enchantmentId()))
                .map(required -> {
                    EnchantmentOption option = optionById(required.enchantmentId());
                    int maxLevel = option == null ? required.minLevel() : option.maxLevel();
                    return new RequiredEnchantment(required.enchantmentId(), clamp(required.minLevel(), 1, maxLevel));
                })
                .toList();
        // Writes back only on a real change, so the target is not replaced on every frame.
        if (sanitized.size() != target.requiredEnchantments().size() || !sanitized.equals(target.requiredEnchantments())) {
            setRequiredEnchantments(sanitized);
        }
    }

    /**
     * An unsupported entry stops cycling with its reason and leaves the current target in place.
     * Prices are forced to min >= 1 and max >= min: (0, 0) becomes (1, 1), and (5, 3) becomes (5,
     * 5).
     */
    private void selectEntry(VillagerTradeEntry entry, int minPrice, int maxPrice) {
        if (!entry.supported()) {
            clientMod.state().stop(entry.reason());
            return;
        }
        int min = Math.max(1, minPrice);
        int max = Math.max(min, maxPrice);
        TradeTarget target = entry.toTarget(min, max);
        clientMod.state().setTarget(target);
        enchantmentScroll = 0;
        LazyTradeConfig config = clientMod.config();
        config.lastSelectedTargetId = entry.id();
        config.lastMinPrice = min;
        config.lastMaxPrice = max;
        // Forced, so the price boxes show the new range even if one of them has focus.
        syncBoxesFromState(true);
        clientMod.saveConfig();
    }

    /**
     * Removes any existing requirement for this enchantment, then appends it at the clamped level,
     * so each enchantment appears at most once. A level of 0 or below just removes it.
     */
    private void setRequiredEnchantment(EnchantmentOption option, int level) {
        TradeTarget target = clientMod.state().target();
        if (target == null) {
            return;
        }

        List<RequiredEnchantment> requirements = new ArrayList<>();
        for (RequiredEnchantment required : target.requiredEnchantments()) {
            if (!required.enchantmentId().equals(option.id())) {
                requirements.add(required);
            }
        }
        if (level > 0) {
            requirements.add(new RequiredEnchantment(option.id(), clamp(level, 1, option.maxLevel())));
        }
        setRequiredEnchantments(requirements);
    }

    /**
     * Does nothing without a target. Otherwise the target is replaced with a copy carrying the new
     * list.
     */
    private void setRequiredEnchantments(List<RequiredEnchantment> requirements) {
        TradeTarget target = clientMod.state().target();
        if (target == null) {
            return;
        }
        clientMod.state().setTarget(target.withRequiredEnchantments(requirements));
    }

    /**
     * Returns the first matching minimum level, or 0 when there is no target or the enchantment is
     * not required.
     */
    private int requiredLevel(Identifier enchantmentId) {
        TradeTarget target = clientMod.state().target();
        if (target == null) {
            return 0;
        }
        for (RequiredEnchantment required : target.requiredEnchantments()) {
            if (required.enchantmentId().equals(enchantmentId)) {
                return required.minLevel();
            }
        }
        return 0;
    }

    /**
     * Returns null when the enchantment is not among the options computed for the current entry.
     */
    private EnchantmentOption optionById(Identifier enchantmentId) {
        for (EnchantmentOption option : enchantmentOptions) {
            if (option.id().equals(enchantmentId)) {
                return option;
            }
        }
        return null;
    }

    /**
     * Returns null either when there is no target or when its entryId is unknown to the database.
     */
    private VillagerTradeEntry selectedEntry() {
        TradeTarget target = clientMod.state().target();
        if (target == null) {
            return null;
        }
        return clientMod.tradeDatabase().byId(target.entryId()).orElse(null);
    }

    /**
     * Without force, a focused box is left alone so text being typed survives the per-frame sync.
     * The delay box is synced even when there is no target.
     */
    private void syncBoxesFromState(boolean force) {
        TradeTarget target = clientMod.state().target();
        if (target != null) {
            if (force || !minPriceBox.isFocused()) {
                minPriceBox.setValue(Integer.toString(target.minPrice()));
            }
            if (force || !maxPriceBox.isFocused()) {
                maxPriceBox.setValue(Integer.toString(target.maxPrice()));
            }
        }
        if (force || !delayBox.isFocused()) {
            delayBox.setValue(Integer.toString(clientMod.config().cyclingDelayTicks));
        }
    }

    /**
     * A blank or unparsable box falls back to the target's current value. The range is read back
     * from the target after withPriceRange, so the config stores whatever that method settled on.
     */
    private void updatePriceTargetFromBoxes() {
        TradeTarget target = clientMod.state().target();
        if (target == null) {
            return;
        }
        int min = parseBox(minPriceBox, target.minPrice());
        int max = parseBox(maxPriceBox, target.maxPrice());
        target = target.withPriceRange(min, max);
        clientMod.state().setTarget(target);
        clientMod.config().lastMinPrice = target.minPrice();
        clientMod.config().lastMaxPrice = target.maxPrice();
        clientMod.saveConfig();
    }

    /**
     * A blank box keeps the current delay, and 0 becomes 1. Every call also saves the config.
     */
    private void updateDelayFromBox() {
        int delay = Math.max(1, parseBox(delayBox, clientMod.config().cyclingDelayTicks));
        clientMod.config().cyclingDelayTicks = delay;
        clientMod.saveConfig();
    }

    /**
     * The tab toggle is tested first, so it works both collapsed and expanded. Clicks in the owned
     * strip outside the panel are consumed. Inside the panel, the edit boxes, step buttons,
     * enchantment list, Start/Stop and trade list are tried in that order, and every remaining
     * click is consumed.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        updateGeometry();
        double mouseX = event.x();
        double mouseY = event.y();
        if (contains(mouseX, mouseY, tabX, tabY, TAB_WIDTH, tabHeight)) {
            clientMod.config().panelExpanded = !clientMod.config().panelExpanded;
            clientMod.saveConfig();
            return true;
        }
        if (!clientMod.config().panelExpanded) {
            return false;
        }
        if (!contains(mouseX, mouseY, panelX, panelY, panelWidth, panelHeight)) {
            return contains(mouseX, mouseY, ownedX, ownedY, ownedWidth, ownedHeight);
        }
        // Making this widget the screen's focused child is what routes key and character input to
        // it.
        screen.setFocused(this);

        if (clickBox(searchBox, event, doubleClick) || clickBox(minPriceBox, event, doubleClick)
                || clickBox(maxPriceBox, event, doubleClick) || clickBox(delayBox, event, doubleClick)) {
            return true;
        }
        // A click on anything other than a box removes focus from all of them, so further typing
        // stops going to a box.
        searchBox.setFocused(false);
        minPriceBox.setFocused(false);
        maxPriceBox.setFocused(false);
        delayBox.setFocused(false);

        if (handleSmallButtons(mouseX, mouseY)) {
            return true;
        }
        if (handleEnchantmentClick(mouseX, mouseY)) {
            return true;
        }

        int bottomY = panelY + panelHeight - 28;
        int buttonWidth = (panelWidth - 24) / 2;
        int buttonX = panelX + 8;
        // Start resets the attempt count before starting, and only when a target exists; the click
        // is consumed either way.
        if (contains(mouseX, mouseY, buttonX, bottomY, buttonWidth, 20)) {
            if (clientMod.state().target() != null) {
                clientMod.state().clearAttempts();
                clientMod.state().start();
            }
            return true;
        }
        if (contains(mouseX, mouseY, buttonX + buttonWidth + 8, bottomY, buttonWidth, 20)) {
            clientMod.state().stop("Idle");
            return true;
        }

        if (contains(mouseX, mouseY, panelX + 8, listTop, panelWidth - 16, listBottom - listTop)) {
            // Turns the row under the cursor into a list index; the strip below the last drawn row
            // selects nothing. Selecting a row sets both min and max to the vanilla minimum.
            int index = scroll + (int) ((mouseY - listTop) / ROW_HEIGHT);
            int rows = Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
            // With scroll 3, two visible rows and a click 30px below listTop, index = 3 + 1 = 4,
            // which passes when the list holds at least five entries.
            if (index >= 0 && index < scroll + rows && index < filteredEntries.size()) {
                VillagerTradeEntry entry = filteredEntries.get(index);
                selectEntry(entry, entry.vanillaMinPrice(), entry.vanillaMinPrice());
            }
            return true;
        }

        return true;
    }

    /**
     * Returns false without a target so the click can fall through to the other handlers. Each
     * button moves one bound by 1, and withPriceRange decides what range results.
     */
    private boolean handleSmallButtons(double mouseX, double mouseY) {
        int x = panelX + 8;
        int y = priceButtonsY;
        TradeTarget target = clientMod.state().target();
        if (target == null) {
            return false;
        }
        if (contains(mouseX, mouseY, x + 25, y, 16, 18)) {
            clientMod.state().setTarget(target.withPriceRange(target.minPrice() - 1, target.maxPrice()));
            saveRangeFromTarget();
            return true;
        }
        if (contains(mouseX, mouseY, x + 43, y, 16, 18)) {
            clientMod.state().setTarget(target.withPriceRange(target.minPrice() + 1, target.maxPrice()));
            saveRangeFromTarget();
            return true;
        }
        if (contains(mouseX, mouseY, x + 97, y, 16, 18)) {
            clientMod.state().setTarget(target.withPriceRange(target.minPrice(), target.maxPrice() - 1));
            saveRangeFromTarget();
            return true;
        }
        if (contains(mouseX, mouseY, x + 115, y, 16, 18)) {
            clientMod.state().setTarget(target.withPriceRange(target.minPrice(), target.maxPrice() + 1));
            saveRangeFromTarget();
            return true;
        }
        return false;
    }

    /**
     * Clicking a row that is not required adds it at its maximum level. On a required row, minus
     * lowers the level and removes it below 1, plus raises it up to the maximum, and clicking
     * anywhere else on the row removes it. Clicks below the last option or the last drawn row are
     * consumed and do nothing.
     */
    private boolean handleEnchantmentClick(double mouseX, double mouseY) {
        if (!shouldShowEnchantmentFilter()) {
            return false;
        }
        if (contains(mouseX, mouseY, enchantmentClearX, enchantmentClearY, 39, 17)) {
            setRequiredEnchantments(List.of());
            return true;
        }
        // Clicks outside the list return false so the Start/Stop and trade list handlers still get
        // them.
        if (!contains(mouseX, mouseY, panelX + 8, enchantmentListTop, panelWidth - 16, enchantmentListBottom - enchantmentListTop)) {
            return false;
        }
        if (enchantmentOptions.isEmpty()) {
            return true;
        }

        int x = panelX + 8;
        int width = panelWidth - 16;
        // With enchantmentScroll 1 and a click 20px below the list top, index = 1 + 1 = 2.
        int index = enchantmentScroll + (int) ((mouseY - enchantmentListTop) / ENCHANT_ROW_HEIGHT);
        int rows = Math.max(1, (enchantmentListBottom - enchantmentListTop) / ENCHANT_ROW_HEIGHT);
        if (index < 0 || index >= enchantmentScroll + rows || index >= enchantmentOptions.size()) {
            return true;
        }
        EnchantmentOption option = enchantmentOptions.get(index);
        // Rebuilds the row's y position exactly as the renderer does, so the minus and plus hit
        // boxes line up with the drawn buttons.
        int rowY = enchantmentListTop + (index - enchantmentScroll) * ENCHANT_ROW_HEIGHT;
        int requiredLevel = requiredLevel(option.id());
        if (requiredLevel <= 0) {
            setRequiredEnchantment(option, option.maxLevel());
            return true;
        }

        int minusX = x + width - 54;
        int plusX = x + width - 29;
        if (contains(mouseX, mouseY, minusX, rowY + 1, 20, 16)) {
            setRequiredEnchantment(option, requiredLevel <= 1 ? 0 : requiredLevel - 1);
            return true;
        }
        if (contains(mouseX, mouseY, plusX, rowY + 1, 20, 16)) {
            setRequiredEnchantment(option, Math.min(option.maxLevel(), requiredLevel + 1));
            return true;
        }

        setRequiredEnchantment(option, 0);
        return true;
    }

    /**
     * Acts only when the mouse is over this box. All four boxes are unfocused before this one is
     * focused, so at most one holds focus and receives keys.
     */
    private boolean clickBox(EditBox box, MouseButtonEvent event, boolean doubleClick) {
        if (!box.isMouseOver(event.x(), event.y())) {
            return false;
        }
        searchBox.setFocused(false);
        minPriceBox.setFocused(false);
        maxPriceBox.setFocused(false);
        delayBox.setFocused(false);
        box.mouseClicked(event, doubleClick);
        box.setFocused(true);
        return true;
    }

    /**
     * Reads the range back from the target, so the config and the forced box sync reflect the
     * bounds withPriceRange actually kept.
     */
    private void saveRangeFromTarget() {
        TradeTarget target = clientMod.state().target();
        if (target == null) {
            return;
        }
        clientMod.config().lastMinPrice = target.minPrice();
        clientMod.config().lastMaxPrice = target.maxPrice();
        syncBoxesFromState(true);
        clientMod.saveConfig();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return handlePanelScroll(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Moves one row per scroll event in the wheel's direction: a verticalAmount of 2.5 has a
     * signum of 1, so the scroll drops by one. The options are refreshed first so the clamp uses
     * the current count. Over the enchantment list, that list scrolls; anywhere else in the panel,
     * the trade list scrolls.
     */
    public boolean handlePanelScroll(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        updateGeometry();
        if (!clientMod.config().panelExpanded) {
            return false;
        }
        if (!contains(mouseX, mouseY, panelX, panelY, panelWidth, panelHeight)) {
            return contains(mouseX, mouseY, ownedX, ownedY, ownedWidth, ownedHeight);
        }
        updateEnchantmentOptions();
        if (shouldShowEnchantmentFilter()
                && contains(mouseX, mouseY, panelX + 8, enchantmentListTop, panelWidth - 16, enchantmentListBottom - enchantmentListTop)) {
            int rows = Math.max(1, (enchantmentListBottom - enchantmentListTop) / ENCHANT_ROW_HEIGHT);
            enchantmentScroll -= (int) Math.signum(verticalAmount);
            clampEnchantmentScroll(rows);
            return true;
        }

        int rows = Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
        scroll -= (int) Math.signum(verticalAmount);
        clampScroll(rows);
        return true;
    }

    /**
     * Uses the same rectangles as jeiExclusionAreas, so the shield strip right of the panel also
     * counts as over the widget while expanded.
     */
    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        updateGeometry();
        return contains(mouseX, mouseY, tabX, tabY, TAB_WIDTH, tabHeight)
                || (clientMod.config().panelExpanded && contains(mouseX, mouseY, ownedX, ownedY, ownedWidth, ownedHeight));
    }

    /**
     * The first box that accepts the key wins. Any handled key then re-reads both the price range
     * and the delay, so deletions take effect at once.
     */
    @Override
    public boolean keyPressed(KeyEvent keyEvent) {
        boolean handled = searchBox.keyPressed(keyEvent)
                || minPriceBox.keyPressed(keyEvent)
                || maxPriceBox.keyPressed(keyEvent)
                || delayBox.keyPressed(keyEvent);
        if (handled) {
            updatePriceTargetFromBoxes();
            updateDelayFromBox();
        }
        return handled;
    }

    @Override
    public boolean charTyped(CharacterEvent characterEvent) {
        // While a numeric box has focus, any non-digit is swallowed (returns true) so it reaches
        // neither the box nor the host screen.
        if (isNumericBoxFocused() && !isAsciiDigit(characterEvent.codepoint())) {
            return true;
        }

        boolean handled = searchBox.charTyped(characterEvent)
                || minPriceBox.charTyped(characterEvent)
                || maxPriceBox.charTyped(characterEvent)
                || delayBox.charTyped(characterEvent);
        if (handled) {
            updatePriceTargetFromBoxes();
            updateDelayFromBox();
        }
        return handled;
    }

    private boolean isNumericBoxFocused() {
        return minPriceBox.isFocused() || maxPriceBox.isFocused() || delayBox.isFocused();
    }

    /**
     * Only '0' to '9' pass, so a minus sign cannot be typed and the three-character boxes stay
     * within 0..999.
     */
    private boolean isAsciiDigit(int codepoint) {
        return codepoint >= '0' && codepoint <= '9';
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        defaultButtonNarrationText(narrationElementOutput);
    }

    /**
     * A 20px slot with a 2px inset, matching the +2 offset at which the 16px items are drawn.
     */
    private void drawSlot(GuiGraphicsExtractor guiGraphics, int x, int y) {
        guiGraphics.fill(x, y, x + 20, y + 20, 0xff373737);
        guiGraphics.fill(x + 1, y + 1, x + 19, y + 19, 0xffb8b8b8);
        guiGraphics.fill(x + 2, y + 2, x + 18, y + 18, 0xff8b8b8b);
    }

    private void drawSmallButton(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height, String label, boolean hovered) {
        drawButton(guiGraphics, x, y, width, height, label, hovered);
    }

    /**
     * Draws a dark outline, a body that lightens on hover and a one-pixel white highlight. The
     * label is trimmed to the width minus 6 and centred.
     */
    private void drawButton(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height, String label, boolean hovered) {
        Font font = Minecraft.getInstance().font;
        int fill = hovered ? 0xffe0e0e0 : 0xffc6c6c6;
        guiGraphics.fill(x, y, x + width, y + height, 0xff373737);
        guiGraphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, fill);
        guiGraphics.fill(x + 2, y + 2, x + width - 2, y + 3, 0xffffffff);
        String fittedLabel = fit(font, label, width - 6);
        guiGraphics.text(font, fittedLabel, x + width / 2 - font.width(fittedLabel) / 2, y + height / 2 - 4, 0xff202020, false);
    }

    /**
     * Trims to fit within width pixels, reserving room for "...". When the width is smaller than
     * the ellipsis itself, only "..." remains.
     */
    private String fit(Font font, String text, int width) {
        if (font.width(text) <= width) {
            return text;
        }
        return font.plainSubstrByWidth(text, Math.max(0, width - font.width("..."))) + "...";
    }

    /**
     * Falls back on blank text or on anything Integer.parseInt rejects.
     */
    private int parseBox(EditBox box, int fallback) {
        String value = box.getValue();
        if (value == null || value.isBlank()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * The first matching keyword wins: "Found" is green. "Trade Cycling unavailable" is red,
     * because "unavailable" is checked before "Cycling".
     */
    private int statusColor(String status) {
        if (status.contains("Found")) {
            return 0xff2c8a2c;
        }
        if (status.contains("unavailable") || status.contains("Not") || status.contains("failed") || status.contains("cannot")) {
            return 0xffa04430;
        }
        if (status.contains("Cycling")) {
            return 0xff3058a0;
        }
        return 0xff404040;
    }

    /**
     * The largest first row keeps the last page full. An empty or short list pins the scroll to 0.
     */
    private void clampScroll(int rows) {
        int max = Math.max(0, filteredEntries.size() - rows);
        scroll = clamp(scroll, 0, max);
    }

    private void clampEnchantmentScroll(int rows) {
        int max = Math.max(0, enchantmentOptions.size() - rows);
        enchantmentScroll = clamp(enchantmentScroll, 0, max);
    }

    /**
     * Levels 1 to 5 become Roman numerals; any other value is printed in decimal.
     */
    private String roman(int level) {
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> Integer.toString(level);
        };
    }

    /**
     * Half-open test: the left and top edges are inside, the right and bottom edges are not.
     */
    private boolean contains(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /**
     * When min exceeds max, min wins: clamp(5, 4, 3) gives 4.
     */
    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
