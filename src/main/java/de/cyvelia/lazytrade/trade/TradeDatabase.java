/*
 * Builds a catalogue of villager trades to choose targets from. It combines emerald-for-item
 * trades read from bundled villager_trade JSON resources with enchanted-book entries generated
 * from the loaded world's enchantment registry. Static entries are parsed once per instance and
 * cached, while book entries are rebuilt on every query because they need client.level. Each
 * profession's per-level tag files are expanded recursively into trade ids, and each trade file is
 * filtered and turned into an entry. Every returned list is sorted with ENTRY_ORDER.
 */
package de.cyvelia.lazytrade.trade;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class TradeDatabase {
	private static final Identifier LIBRARIAN_ID = Identifier.withDefaultNamespace("librarian");
	private static final Identifier EMERALD_ID = Identifier.withDefaultNamespace("emerald");
	private static final Identifier ENCHANTED_BOOK_ID = Identifier.withDefaultNamespace("enchanted_book");
	/**
	 * Order matters here: inferProfessionFromTitle returns the first profession that matches, and
	 * buildStaticEntries reads tags in this order.
	 */
	private static final List<Identifier> VILLAGER_PROFESSIONS = List.of(
		Identifier.withDefaultNamespace("armorer"),
		Identifier.withDefaultNamespace("butcher"),
		Identifier.withDefaultNamespace("cartographer"),
		Identifier.withDefaultNamespace("cleric"),
		Identifier.withDefaultNamespace("farmer"),
		Identifier.withDefaultNamespace("fisherman"),
		Identifier.withDefaultNamespace("fletcher"),
		Identifier.withDefaultNamespace("leatherworker"),
		Identifier.withDefaultNamespace("librarian"),
		Identifier.withDefaultNamespace("mason"),
		Identifier.withDefaultNamespace("shepherd"),
		Identifier.withDefaultNamespace("toolsmith"),
		Identifier.withDefaultNamespace("weaponsmith")
	);
	/**
	 * For these professions, entriesFor keeps only entries whose output can be filtered by rolled
	 * enchantments. Only their enchanted outputs become ENCHANTED_ITEM targets.
	 */
	private static final Set<Identifier> ADVANCED_ENCHANTED_ITEM_PROFESSIONS = Set.of(
		Identifier.withDefaultNamespace("weaponsmith"),
		Identifier.withDefaultNamespace("toolsmith"),
		Identifier.withDefaultNamespace("fletcher"),
		Identifier.withDefaultNamespace("armorer")
	);

	/**
	 * Null until the first query, then an immutable list reused for the life of this instance.
	 */
	private List<VillagerTradeEntry> staticEntries;

	/**
	 * Returns a new mutable list, so callers can change it without touching the cache.
	 */
	public List<VillagerTradeEntry> entriesFor(Identifier professionId) {
		List<VillagerTradeEntry> entries = new ArrayList<>();
		for (VillagerTradeEntry entry : staticEntries()) {
			if (entry.professionId().equals(professionId)) entries.add(entry);
		}

		// Static parsing skips enchanted-book outputs, so librarian books come only from the
		// registry-generated entries added here. With no world loaded, this adds nothing.
		if (LIBRARIAN_ID.equals(professionId)) entries.addAll(buildEnchantmentEntries());
		// Plain item trades are dropped here, leaving only outputs that are enchantable and carry
		// an enchanting modifier.
		if (isAdvancedEnchantedItemProfession(professionId)) entries.removeIf(entry -> !entry.enchantmentTargetingSupported());

		// Sorting again is needed because the static and book entries were sorted separately
		// before being merged.
		entries.sort(ENTRY_ORDER);
		return entries;
	}

	/**
	 * Covers every profession, including books when a world is loaded. Unlike entriesFor, it keeps
	 * the plain trades of the advanced professions.
	 */
	public List<VillagerTradeEntry> allEntries() {
		List<VillagerTradeEntry> entries = new ArrayList<>(staticEntries());
		entries.addAll(buildEnchantmentEntries());
		entries.sort(ENTRY_ORDER);
		return entries;
	}

	/**
	 * Rebuilds the full list on every call, so book ids resolve only while a world is loaded.
	 */
	public Optional<VillagerTradeEntry> byId(String id) {
		return allEntries().stream().filter(entry -> entry.id().equals(id)).findFirst();
	}

	private List<VillagerTradeEntry> buildStaticEntries() {
		List<VillagerTradeEntry> entries = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		for (Identifier professionId : VILLAGER_PROFESSIONS) {
			for (int level = 1; level <= 5; level++) {
				// For example, armorer level 3 reads
				// data/minecraft/tags/villager_trade/armorer/level_3.json. Each level gets a fresh
				// resolving set, so a nested tag shared by two levels is expanded for both.
				List<Identifier> tradeIds = resolveTradeTag(professionId.getPath() + "/level_" + level, new HashSet<>());
				for (Identifier tradeId : tradeIds) collectTrade(entries, seen, professionId, level, tradeId);
			}
		}
		entries.sort(ENTRY_ORDER);
		// Made immutable because the list is cached and shared by all later queries.
		return List.copyOf(entries);
	}

	private List<VillagerTradeEntry> staticEntries() {
		if (staticEntries == null) staticEntries = buildStaticEntries();
		return staticEntries;
	}

	/**
	 * Expands a tag into trade ids, following values that start with # into nested tags. The
	 * resolving set holds the tag paths already visited, so a cycle stops instead of recursing
	 * forever.
	 */
	private List<Identifier> resolveTradeTag(String tagPath, Set<String> resolving) {
		// A repeated path yields nothing, so a tag reached twice within one expansion adds its ids
		// only once.
		if (!resolving.add(tagPath)) return List.of();
		Optional<JsonObject> tag = readJsonObject("data/minecraft/tags/villager_trade/" + tagPath + ".json");
		if (tag.isEmpty()) return List.of();

		List<Identifier> tradeIds = new ArrayList<>();
		JsonArray values = tag.get().getAsJsonArray("values");
		// A tag without a values array yields an empty list.
		if (values == null) return tradeIds;

		for (JsonElement valueElement : values) {
			Optional<String> value = tagValue(valueElement);
			if (value.isEmpty()) continue;
			String raw = value.get();
			if (raw.startsWith("#")) {
				// Only the path of a nested tag is kept, so it is always looked up under the
				// minecraft folder.
				Identifier nestedTag = Identifier.parse(raw.substring(1));
				tradeIds.addAll(resolveTradeTag(nestedTag.getPath(), resolving));
			} else {
				tradeIds.add(Identifier.parse(raw));
			}
		}
		return tradeIds;
	}

	/**
	 * A tag value can be a plain string or an object with an id field. Anything else, including
	 * null, is skipped.
	 */
	private Optional<String> tagValue(JsonElement element) {
		if (element == null || element.isJsonNull()) return Optional.empty();
		if (element.isJsonPrimitive()) return Optional.of(element.getAsString());
		if (element.isJsonObject()) {
			JsonElement id = element.getAsJsonObject().get("id");
			if (id != null && id.isJsonPrimitive()) return Optional.of(id.getAsString());
		}
		return Optional.empty();
	}

	/**
	 * Turns one trade file into an ITEM or ENCHANTED_ITEM entry. It skips trades that don't cost
	 * emeralds, give enchanted books, need a second input or produce an unknown item.
	 */
	private void collectTrade(List<VillagerTradeEntry> entries, Set<String> seen, Identifier professionId, int level, Identifier tradeId) {
		Optional<JsonObject> trade = readJsonObject("data/minecraft/villager_trade/" + tradeId.getPath() + ".json");
		if (trade.isEmpty()) return;

		JsonObject tradeObject = trade.get();
		JsonObject wants = object(tradeObject, "wants");
		JsonObject gives = object(tradeObject, "gives");
		if (wants == null || gives == null) return;
		if (!EMERALD_ID.equals(itemId(wants).orElse(null))) return;

		Optional<Identifier> outputId = itemId(gives);
		if (outputId.isEmpty()) return;
		if (ENCHANTED_BOOK_ID.equals(outputId.get())) return;
		if (object(tradeObject, "additional_wants") != null) return;

		Item item = BuiltInRegistries.ITEM.getValue(outputId.get());
		if (item == null || item == Items.AIR) return;

		// Counts below 1, such as 0 or a rounded negative, are raised to 1.
		int count = Math.max(1, intCount(gives, 1));
		int basePrice = Math.max(1, intCount(wants, 1));
		boolean enchantedOutput = hasEnchantmentModifier(tradeObject);
		ItemStack stack = new ItemStack(item, count);
		// Targeting needs all three conditions: an enchant modifier, an enchantable output stack
		// and an advanced profession.
		boolean enchantmentTargetingSupported = enchantedOutput && stack.isEnchantable() && isAdvancedEnchantedItemProfession(professionId);
		// When the enchant modifier adds cost, the price range becomes base+5 to base+19, with the
		// top capped at 64. A base of 10 gives 15 to 29, and a base of 50 gives 55 to 64.
		// Otherwise both ends equal the base price.
		int minPrice = enchantedOutput && addsEnchantmentPrice(tradeObject) ? basePrice + 5 : basePrice;
		int maxPrice = enchantedOutput && addsEnchantmentPrice(tradeObject) ? Math.min(64, basePrice + 19) : basePrice;

		addItemEntry(entries, seen, professionId, level, tradeId, stack, minPrice, maxPrice, enchantmentTargetingSupported, true,
			enchantmentTargetingSupported ? "Rolled enchantments can be filtered." : "");
	}

	private void addItemEntry(
		List<VillagerTradeEntry> entries,
		Set<String> seen,
		Identifier professionId,
		int level,
		Identifier tradeId,
		ItemStack stack,
		int minPrice,
		int maxPrice,
		boolean enchantmentTargetingSupported,
		boolean supported,
		String reason
	) {
		Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
		// The id joins profession, level, item, count and trade id, for example
		// minecraft:armorer|2|item|minecraft:iron_helmet|1| followed by the trade id.
		String id = professionId + "|" + level + "|item|" + itemId + "|" + stack.getCount() + "|" + tradeId;
		// seen is shared across every profession and level of one build, so the same trade reached
		// through two tags is listed only once.
		if (!seen.add(id)) return;

		entries.add(new VillagerTradeEntry(
			id,
			professionId,
			level,
			enchantmentTargetingSupported ? TradeTargetType.ENCHANTED_ITEM : TradeTargetType.ITEM,
			itemId,
			stack.getCount(),
			null,
			0,
			minPrice,
			maxPrice,
			stack.isEnchantable(),
			enchantmentTargetingSupported,
			supported,
			reason,
			stack,
			stack.getHoverName()
		));
	}

	/**
	 * Reads a bundled resource through the class loader and returns it only if it parses as a JSON
	 * object. A missing file, an I/O error and malformed JSON all give an empty Optional.
	 */
	private Optional<JsonObject> readJsonObject(String resourcePath) {
		try (InputStream stream = TradeDatabase.class.getClassLoader().getResourceAsStream(resourcePath)) {
			if (stream == null) return Optional.empty();
			try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
				JsonElement element = JsonParser.parseReader(reader);
				if (element != null && element.isJsonObject()) return Optional.of(element.getAsJsonObject());
			}
		} catch (RuntimeException | IOException ignored) {
		}
		return Optional.empty();
	}

	private JsonObject object(JsonObject object, String key) {
		JsonElement element = object.get(key);
		// Returns null instead of throwing when the key is absent or its value is not an object.
		return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
	}

	private Optional<Identifier> itemId(JsonObject object) {
		JsonElement id = object.get("id");
		if (id != null && id.isJsonPrimitive()) return Optional.of(Identifier.parse(id.getAsString()));
		return Optional.empty();
	}

	private int intCount(JsonObject object, int fallback) {
		JsonElement count = object.get("count");
		// Counts are rounded from floats, so 2.5 becomes 3 and 2.4 becomes 2. A missing count
		// gives the fallback.
		if (count != null && count.isJsonPrimitive()) return Math.round(count.getAsFloat());
		return fallback;
	}

	/**
	 * True when any modifier enchants the output, either with levels or randomly. Modifiers that
	 * aren't objects are skipped.
	 */
	private boolean hasEnchantmentModifier(JsonObject trade) {
		JsonArray modifiers = trade.getAsJsonArray("given_item_modifiers");
		if (modifiers == null) return false;
		for (JsonElement modifierElement : modifiers) {
			if (!modifierElement.isJsonObject()) continue;
			JsonObject modifier = modifierElement.getAsJsonObject();
			String function = stringValue(modifier, "function");
			if ("minecraft:enchant_with_levels".equals(function) || "minecraft:enchant_randomly".equals(function)) return true;
		}
		return false;
	}

	/**
	 * True when any modifier sets include_additional_cost_component to true, which collectTrade
	 * treats as an extra emerald cost.
	 */
	private boolean addsEnchantmentPrice(JsonObject trade) {
		JsonArray modifiers = trade.getAsJsonArray("given_item_modifiers");
		if (modifiers == null) return false;
		for (JsonElement modifierElement : modifiers) {
			if (!modifierElement.isJsonObject()) continue;
			JsonObject modifier = modifierElement.getAsJsonObject();
			JsonElement includeCost = modifier.get("include_additional_cost_component");
			if (includeCost != null && includeCost.isJsonPrimitive() && includeCost.getAsBoolean()) return true;
		}
		return false;
	}

	private String stringValue(JsonObject object, String key) {
		JsonElement element = object.get(key);
		// Returns an empty string for a missing or non-primitive value, so callers comparing the
		// result never see null.
		return element != null && element.isJsonPrimitive() ? element.getAsString() : "";
	}

	private boolean isAdvancedEnchantedItemProfession(Identifier professionId) {
		return ADVANCED_ENCHANTED_ITEM_PROFESSIONS.contains(professionId);
	}

	/**
	 * Generates one entry per level of each enchantment tagged TRADEABLE in the loaded world's
	 * registry. Returns an empty list when no world is loaded.
	 */
	private List<VillagerTradeEntry> buildEnchantmentEntries() {
		Minecraft client = Minecraft.getInstance();
		if (client.level == null) return List.of();

		List<VillagerTradeEntry> entries = new ArrayList<>();
		Registry<Enchantment> registry = client.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
		registry.listElements()
			.filter(entry -> entry.is(EnchantmentTags.TRADEABLE))
			.forEach(entry -> addEnchantmentEntries(entries, entry));

		entries.sort(ENTRY_ORDER);
		return entries;
	}

	private void addEnchantmentEntries(List<VillagerTradeEntry> entries, Holder<Enchantment> holder) {
		Enchantment enchantment = holder.value();
		Identifier enchantmentId = holder.unwrapKey().map(key -> key.identifier()).orElse(null);
		// Holders without a registry key are skipped because the id is needed both for the entry
		// id and for matching.
		if (enchantmentId == null) return;

		int minLevel = enchantment.getMinLevel();
		int maxLevel = enchantment.getMaxLevel();
		// Covers every level from the enchantment's minimum to its maximum. For example, levels 1
		// to 3 yield three book entries.
		for (int level = minLevel; level <= maxLevel; level++) {
			int minPrice = enchantedBookMinPrice(holder, level);
			int maxPrice = enchantedBookMaxPrice(holder, level);
			ItemStack display = EnchantmentHelper.createBook(new EnchantmentInstance(holder, level));
			// Book ids carry level 0 in their second field, matching the level 0 passed below,
			// which ENTRY_ORDER sorts after all real villager levels.
			String id = LIBRARIAN_ID + "|0|enchanted_book|" + enchantmentId + "|" + level;
			entries.add(new VillagerTradeEntry(
				id,
				LIBRARIAN_ID,
				0,
				TradeTargetType.ENCHANTED_BOOK,
				BuiltInRegistries.ITEM.getKey(Items.ENCHANTED_BOOK),
				1,
				enchantmentId,
				level,
				minPrice,
				maxPrice,
				true,
				"Vanilla enchanted book trades require a book as the second input; LazyTrade supports this exception for enchantment targets.",
				display,
				Enchantment.getFullname(holder, level)
			));
		}
	}

	/**
	 * Lowest emerald cost of a book is 2 + 3 × level, doubled for DOUBLE_TRADE_PRICE enchantments
	 * and capped at 64. Level 3 gives 11, or 22 when doubled.
	 */
	private int enchantedBookMinPrice(Holder<Enchantment> holder, int level) {
		int price = 2 + 3 * level;
		if (holder.is(EnchantmentTags.DOUBLE_TRADE_PRICE)) price *= 2;
		return Math.min(64, price);
	}

	/**
	 * Highest cost is 6 + 13 × level, with the same doubling and cap. Level 3 gives 45, and the
	 * doubled 90 is capped to 64.
	 */
	private int enchantedBookMaxPrice(Holder<Enchantment> holder, int level) {
		int price = 6 + 13 * level;
		if (holder.is(EnchantmentTags.DOUBLE_TRADE_PRICE)) price *= 2;
		return Math.min(64, price);
	}

	/**
	 * Compares the trimmed, lowercased title with each profession's translated name and with its
	 * id path, by equality or substring. The first profession in list order that matches wins, and
	 * null means no match or an empty title.
	 */
	public Identifier inferProfessionFromTitle(Component title) {
		String text = title.getString().trim().toLowerCase(Locale.ROOT);
		if (text.isEmpty()) return null;

		for (Identifier id : VILLAGER_PROFESSIONS) {
			String path = id.getPath().replace('_', ' ').toLowerCase(Locale.ROOT);
			// Uses the client's current language, so a title in that language matches as well as
			// the id path.
			String translated = Component.translatable("entity.minecraft.villager." + id.getPath()).getString().toLowerCase(Locale.ROOT);
			if (text.equals(translated) || text.equals(path) || text.contains(translated) || text.contains(path)) return id;
		}
		return null;
	}

	public String professionName(Identifier id) {
		if (id == null) return "Unknown";
		// The name comes from the villager translation key in the current language.
		return Component.translatable("entity.minecraft.villager." + id.getPath()).getString();
	}

	/**
	 * Sorts by villager level 1 to 5, with level-0 book entries ranked as 99 so they come last.
	 * Ties are broken by display name text and then by id.
	 */
	private static final Comparator<VillagerTradeEntry> ENTRY_ORDER = Comparator
		.comparingInt((VillagerTradeEntry entry) -> entry.level() == 0 ? 99 : entry.level())
		.thenComparing(entry -> entry.displayName().getString())
		.thenComparing(VillagerTradeEntry::id);
}
