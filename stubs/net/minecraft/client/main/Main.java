// Stand-in for the game itself. It starts the mods as the game does, joins a world with a handful of
// vanilla-like enchantments, opens a villager's trading screen and then reads one command a line:
// click X Y, scroll X Y AMOUNT, key NAME, type TEXT, tick [N], close, open PROFESSION [LEVEL], quit.
// After each it prints what the screen shows.
package net.minecraft.client.main;

import de.maxhenkel.tradecycling.FabricTradeCyclingClientMod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.trading.MerchantOffer;
import org.lwjgl.glfw.GLFW;

public class Main {
    /** The stand-in mods that --with can add, with their client entrypoints. */
    private static final Map<String, String> STAND_IN_MODS = Map.of("trade_cycling", FabricTradeCyclingClientMod.class.getName());
    private static final Map<String, Integer> KEYS = Map.of("BACKSPACE", GLFW.GLFW_KEY_BACKSPACE, "ESCAPE", GLFW.GLFW_KEY_ESCAPE,
            "ENTER", GLFW.GLFW_KEY_ENTER, "TAB", GLFW.GLFW_KEY_TAB);

    private final Minecraft client = new Minecraft();
    private final Random random = new Random();
    private final List<IGlobalGuiHandler> jeiHandlers = new ArrayList<>();
    private final Registry<Enchantment> enchantments = enchantments();
    private int mouseX;
    private int mouseY;

    /**
     * Arguments: PROFESSION [LEVEL] [--with MOD]...; without a profession no screen is opened.
     */
    public Main(String... args) {
        ClientTickEvents.END_CLIENT_TICK.clear();
        ScreenEvents.AFTER_INIT.clear();
        FabricTradeCyclingClientMod.unload();
        List<String> words = new ArrayList<>(List.of(args));
        Map<String, String> standInMods = new HashMap<>();
        for (int with = words.indexOf("--with"); with >= 0; with = words.indexOf("--with")) {
            String id = words.remove(with + 1);
            words.remove(with);
            if (!STAND_IN_MODS.containsKey(id)) {
                throw new IllegalArgumentException("No stand-in mod " + id + "; there is " + STAND_IN_MODS.keySet());
            }
            standInMods.put(id, STAND_IN_MODS.get(id));
        }
        FabricLoader loader = FabricLoader.load(standInMods);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        loader.getEntrypoints("jei_mod_plugin", IModPlugin.class).forEach(plugin -> plugin.registerGuiHandlers(jeiHandlers::add));
        client.level = new ClientLevel(new RegistryAccess(enchantments));
        client.player = new LocalPlayer();
        if (!words.isEmpty()) {
            open(words);
        }
    }

    public static void main(String[] args) throws IOException {
        Main game = new Main(args);
        for (KeyMapping mapping : game.client.keyMappings) {
            System.out.println("key " + Component.translatable(mapping.getName()).getString() + ": " + (char) mapping.getKey());
        }
        System.out.print(game.frame());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.print(game.run(line));
            }
        }
    }

    /**
     * Runs one command and returns it with the frame drawn after it.
     */
    public String run(String command) {
        String[] words = command.trim().split("\\s+");
        StringBuilder out = new StringBuilder("> " + command.trim() + "\n");
        Screen screen = client.gui.screen();
        switch (words[0]) {
            case "click" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, 0);
                // A click goes to the screen only if every listener allows it; the release follows
                // at once at the same point and is only a listener check, since this screen has no
                // release handler, unlike the game's.
                if (screen != null && ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, event)) {
                    out.append("screen takes: click\n");
                    screen.mouseClicked(event, false);
                }
                if (screen != null && ScreenMouseEvents.allowMouseRelease(screen).invoker().allowMouseRelease(screen, event)) {
                    out.append("screen takes: release\n");
                }
            }
            case "scroll" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                double amount = Double.parseDouble(words[3]);
                // The game also passes the wheel's horizontal amount; here it is always 0.
                if (screen != null && ScreenMouseEvents.allowMouseScroll(screen).invoker().allowMouseScroll(screen, mouseX, mouseY, 0, amount)) {
                    out.append("screen takes: scroll\n");
                    screen.mouseScrolled(mouseX, mouseY, 0, amount);
                }
            }
            case "key" -> {
                int key = keyCode(words[1]);
                if (screen == null || !screen.keyPressed(new KeyEvent(key, 0, 0))) {
                    client.keyMappings.stream().filter(mapping -> mapping.getKey() == key).forEach(KeyMapping::click);
                }
            }
            case "type" -> {
                String text = command.trim().substring(4).trim();
                if (screen != null) {
                    text.codePoints().forEach(codepoint -> screen.charTyped(new CharacterEvent(codepoint, 0)));
                }
            }
            case "tick" -> {
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < ticks; i++) {
                    // A tick here only fires the end-of-tick event; the game's tick also fires the
                    // start-of-tick event and ticks the screen and the world.
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                }
            }
            case "close" -> client.setScreen(null);
            case "open" -> open(List.of(words).subList(1, words.length));
            default -> out.append("unknown command: ").append(words[0]).append('\n');
        }
        return out.append(frame()).toString();
    }

    /**
     * Draws a frame and lists what it shows: the offers, the text and items drawn with their x,y, the
     * tooltip, the overlay message, the sounds played and the areas JEI keeps clear of.
     */
    public String frame() {
        StringBuilder out = new StringBuilder();
        Screen screen = client.gui.screen();
        if (screen == null) {
            out.append("screen: none\n");
        } else {
            out.append("screen: ").append(screen.getTitle().getString()).append('\n');
            if (screen instanceof MerchantScreen merchantScreen) {
                List<MerchantOffer> offers = merchantScreen.getMenu().getOffers();
                for (int i = 0; i < offers.size(); i++) {
                    out.append("offer ").append(i).append(": ").append(offers.get(i)).append('\n');
                }
            }
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            // The mouse sits where the last click or scroll put it, or at 0,0 before either; the
            // game passes the live cursor position instead.
            screen.extractRenderState(graphics, mouseX, mouseY, 0);
            ScreenEvents.afterExtract(screen).invoker().afterExtract(screen, graphics, mouseX, mouseY, 0);
            graphics.drawn().forEach(line -> out.append(line).append('\n'));
            graphics.tooltip().forEach(line -> out.append("tooltip: ").append(line.text()).append('\n'));
        }
        Component overlay = client.player.takeOverlayMessage();
        if (overlay != null) {
            out.append("overlay: ").append(overlay.getString()).append('\n');
        }
        for (SoundInstance sound : client.getSoundManager().takePlayed()) {
            out.append("sound: ").append(sound.getIdentifier()).append('\n');
        }
        for (IGlobalGuiHandler handler : jeiHandlers) {
            for (Rect2i area : handler.getGuiExtraAreas()) {
                out.append("jei avoids: ").append(area).append('\n');
            }
        }
        return out.toString();
    }

    /**
     * Opens the trading screen of a new villager of the profession, titled with the profession's name.
     */
    private void open(List<String> words) {
        Identifier profession = Identifier.withDefaultNamespace(words.get(0));
        int level = words.size() > 1 ? Integer.parseInt(words.get(1)) : 1;
        Villager villager = new Villager(profession, level, enchantments, random);
        client.setScreen(new MerchantScreen(new MerchantMenu(villager), Component.translatable("entity.minecraft.villager." + profession.getPath())));
    }

    private static int keyCode(String name) {
        String upper = name.toUpperCase();
        if (KEYS.containsKey(upper)) {
            return KEYS.get(upper);
        }
        // GLFW gives letter and digit keys their upper-case ASCII codes, so "key r" yields 82;
        // only these and the four named keys are accepted, far fewer than the game reads.
        if (upper.length() == 1 && Character.isLetterOrDigit(upper.charAt(0))) {
            return upper.charAt(0);
        }
        throw new IllegalArgumentException("Unknown key " + name);
    }

    private static Registry<Enchantment> enchantments() {
        // These seven enchantments are the whole registry here, a small part of the game's set.
        Registry<Enchantment> registry = new Registry<>(Registries.ENCHANTMENT, null);
        Set<Item> armor = Set.of(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.DIAMOND_CHESTPLATE);
        Set<Item> chest = Set.of(Items.IRON_CHESTPLATE, Items.DIAMOND_CHESTPLATE);
        Set<Item> tools = Set.of(Items.STONE_AXE, Items.IRON_PICKAXE, Items.DIAMOND_PICKAXE);
        Set<Item> all = Set.of(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.DIAMOND_CHESTPLATE, Items.STONE_AXE, Items.IRON_PICKAXE, Items.DIAMOND_PICKAXE);
        enchantment(registry, "protection", 4, armor, EnchantmentTags.TRADEABLE, EnchantmentTags.ON_TRADED_EQUIPMENT);
        enchantment(registry, "thorns", 3, chest, EnchantmentTags.TRADEABLE, EnchantmentTags.ON_TRADED_EQUIPMENT);
        enchantment(registry, "efficiency", 5, tools, EnchantmentTags.TRADEABLE, EnchantmentTags.ON_TRADED_EQUIPMENT);
        enchantment(registry, "sharpness", 5, Set.of(Items.STONE_AXE), EnchantmentTags.TRADEABLE, EnchantmentTags.ON_TRADED_EQUIPMENT);
        enchantment(registry, "unbreaking", 3, all, EnchantmentTags.TRADEABLE, EnchantmentTags.ON_TRADED_EQUIPMENT);
        enchantment(registry, "mending", 1, all, EnchantmentTags.TRADEABLE, EnchantmentTags.DOUBLE_TRADE_PRICE);
        enchantment(registry, "soul_speed", 3, Set.of());
        return registry;
    }

    @SafeVarargs
    private static void enchantment(Registry<Enchantment> registry, String path, int maxLevel, Set<Item> items, TagKey<Enchantment>... tags) {
        registry.register(Identifier.withDefaultNamespace(path), new Enchantment(Component.translatable("enchantment.minecraft." + path), maxLevel, items), Set.of(tags));
    }
}
