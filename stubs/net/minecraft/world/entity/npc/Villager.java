// Stand-in for the game server's villager: it rolls its offers from the game data in data/minecraft
// (tags/villager_trade and villager_trade), as the server does when it is cycled.
package net.minecraft.world.entity.npc;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class Villager {
    /** The trade XP a villager has on reaching each level; only one without any can be cycled. */
    private static final int[] XP_AT_LEVEL = {0, 0, 10, 70, 150, 250};

    private final Identifier profession;
    private final int level;
    private final int xp;
    private final Registry<Enchantment> enchantments;
    private final Random random;
    private MerchantOffers offers = new MerchantOffers();

    public Villager(Identifier profession, int level, Registry<Enchantment> enchantments, Random random) {
        this.profession = profession;
        this.level = Math.max(1, Math.min(5, level));
        // XP stays at the floor of its level here, while a real villager gains XP with each trade.
        this.xp = XP_AT_LEVEL[this.level];
        this.enchantments = enchantments;
        this.random = random;
        // Offers are rolled at once here, while Minecraft fills a villager's offers lazily on the
        // first call to getOffers.
        rollOffers();
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    public int getVillagerLevel() {
        return level;
    }

    public int getVillagerXp() {
        return xp;
    }

    /**
     * Two trades at random from each level up to the villager's own.
     */
    public void rollOffers() {
        MerchantOffers rolled = new MerchantOffers();
        // Every level up to the villager's own is rolled in one pass here, while the game adds a
        // level's trades only when the villager reaches that level.
        for (int tradeLevel = 1; tradeLevel <= level; tradeLevel++) {
            List<Identifier> pool = tradeIds(profession.getPath() + "/level_" + tradeLevel, new HashSet<>());
            Collections.shuffle(pool, random);
            for (Identifier tradeId : pool.subList(0, Math.min(2, pool.size()))) {
                MerchantOffer offer = offer(tradeId);
                if (offer != null) {
                    rolled.add(offer);
                }
            }
        }
        offers = rolled;
    }

    private List<Identifier> tradeIds(String tagPath, Set<String> visited) {
        List<Identifier> ids = new ArrayList<>();
        JsonObject tag = read("data/minecraft/tags/villager_trade/" + tagPath + ".json");
        if (tag == null || !visited.add(tagPath)) {
            return ids;
        }
        for (JsonElement value : tag.getAsJsonArray("values")) {
            String raw = value.getAsString();
            if (raw.startsWith("#")) {
                ids.addAll(tradeIds(Identifier.parse(raw.substring(1)).getPath(), visited));
            } else {
                ids.add(Identifier.parse(raw));
            }
        }
        return ids;
    }

    private MerchantOffer offer(Identifier tradeId) {
        JsonObject trade = read("data/minecraft/villager_trade/" + tradeId.getPath() + ".json");
        if (trade == null) {
            return null;
        }
        ItemStack wants = stack(trade.getAsJsonObject("wants"));
        ItemStack additional = trade.has("additional_wants") ? stack(trade.getAsJsonObject("additional_wants")) : ItemStack.EMPTY;
        ItemStack gives = stack(trade.getAsJsonObject("gives"));
        int price = wants.getCount();
        if (trade.has("given_item_modifiers")) {
            for (JsonElement element : trade.getAsJsonArray("given_item_modifiers")) {
                JsonObject modifier = element.getAsJsonObject();
                int cost = enchant(gives, modifier);
                if (modifier.has("include_additional_cost_component") && modifier.get("include_additional_cost_component").getAsBoolean()) {
                    // A book's price is set by its enchantment alone; an item's grows by the levels spent.
                    price = Math.min(64, gives.is(Items.ENCHANTED_BOOK) ? cost : price + cost);
                }
            }
        }
        return new MerchantOffer(new ItemStack(wants.getItem(), price), additional, gives);
    }

    /**
     * Enchants the stack from the enchantments in the modifier's "options" tag and returns what that
     * adds to the price.
     */
    private int enchant(ItemStack stack, JsonObject modifier) {
        TagKey<Enchantment> options = TagKey.create(Registries.ENCHANTMENT, Identifier.parse(modifier.get("options").getAsString().substring(1)));
        boolean book = stack.is(Items.ENCHANTED_BOOK);
        List<Holder<Enchantment>> candidates = new ArrayList<>(enchantments.listElements()
                .filter(holder -> holder.is(options) && (book || holder.value().canEnchant(stack)))
                .toList());
        if (candidates.isEmpty()) {
            return 0;
        }
        Collections.shuffle(candidates, random);
        Object2IntMap<Holder<Enchantment>> chosen = new Object2IntLinkedOpenHashMap<>();
        if (book) {
            Holder<Enchantment> holder = candidates.get(0);
            int enchantmentLevel = 1 + random.nextInt(holder.value().getMaxLevel());
            chosen.put(holder, enchantmentLevel);
            stack.set(DataComponents.STORED_ENCHANTMENTS, new ItemEnchantments(chosen));
            int cost = 2 + 3 * enchantmentLevel + random.nextInt(5 + 10 * enchantmentLevel);
            return holder.is(EnchantmentTags.DOUBLE_TRADE_PRICE) ? cost * 2 : cost;
        }
        // Picks one or two enchantments with equal odds and levels, and ignores the modifier's
        // function, while Minecraft's level-based enchanting weighs enchantments by their weight
        // and the levels spent.
        for (Holder<Enchantment> holder : candidates.subList(0, Math.min(candidates.size(), 1 + random.nextInt(2)))) {
            chosen.put(holder, 1 + random.nextInt(holder.value().getMaxLevel()));
        }
        stack.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(chosen));
        JsonObject levels = modifier.getAsJsonObject("levels");
        int min = levels.get("min").getAsInt();
        return min + random.nextInt(levels.get("max").getAsInt() - min + 1);
    }

    private static ItemStack stack(JsonObject json) {
        int count = json.has("count") ? Math.round(json.get("count").getAsFloat()) : 1;
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(json.get("id").getAsString())), count);
    }

    private static JsonObject read(String path) {
        try (InputStream stream = Villager.class.getClassLoader().getResourceAsStream(path)) {
            return stream == null ? null : JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
