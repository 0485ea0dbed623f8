/*
 * Holds the state of one automatic trade-rerolling run and advances it by one step on each tick
 * call. start arms it for the chosen target. Each tick then checks the open merchant screen for a
 * match, and otherwise waits a configured number of calls before asking the cycling bridge to
 * reroll the villager. The run ends on stop, a closed screen or a bridge refusal.
 */
package de.cyvelia.lazytrade.trade;

import de.cyvelia.lazytrade.config.LazyTradeConfig;
import de.cyvelia.lazytrade.cycling.TradeCyclingBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;

public class LazyTradeState {
	private static final String SUCCESS_MESSAGE = "Trade gefunden!";
	private TradeTarget target;
	private String status = "Idle";
	private boolean cycling;
	private long attempts;
	/**
	 * Calls left to wait before the next reroll. Match checks still run while this counts down.
	 */
	private int delayTicksRemaining;
	private TradeMatch foundMatch;

	public void tick(Minecraft client, TradeCyclingBridge bridge, LazyTradeConfig config) {
		if (!cycling) return;

		if (!(client.gui.screen() instanceof MerchantScreen merchantScreen)) {
			stop("Screen closed");
			return;
		}

		if (target == null) {
			stop("Select a target");
			return;
		}

		// Offers are checked before the delay, so a match is caught on the very next call after a
		// reroll lands.
		foundMatch = TradeMatcher.findBest(merchantScreen.getMenu().getOffers(), target);
		if (foundMatch != null) {
			cycling = false;
			config.panelExpanded = false;
			clearScreenFocus(client);
			status = SUCCESS_MESSAGE;
			showMessage(client, SUCCESS_MESSAGE);
			if (config.soundEnabled) SoundNotifier.playSuccess();
			return;
		}

		if (delayTicksRemaining > 0) {
			delayTicksRemaining--;
			return;
		}

		if (!bridge.canCycleCurrentVillager()) {
			cycling = false;
			status = bridge.getBridgeStatus();
			return;
		}

		bridge.cycleCurrentVillager();
		attempts++;
		// Always waits at least one call. For example, a delay of 3 gives a reroll on every fourth
		// call, and 0 still gives one on every second call.
		delayTicksRemaining = Math.max(1, config.cyclingDelayTicks);
		status = "Cycling...";
	}

	private void clearScreenFocus(Minecraft client) {
		if (client.gui.screen() != null) {
			client.gui.screen().setFocused(null);
		}
	}

	private void showMessage(Minecraft client, String message) {
		if (client.player != null) client.player.sendOverlayMessage(Component.literal(message));
	}

	public void start() {
		if (target == null) {
			status = "Select a target";
			return;
		}
		cycling = true;
		status = "Cycling...";
		foundMatch = null;
		delayTicksRemaining = 0;
	}

	public void stop(String newStatus) {
		cycling = false;
		// A null or blank status falls back to Idle.
		status = newStatus == null || newStatus.isBlank() ? "Idle" : newStatus;
	}

	public void setTarget(TradeTarget target) {
		this.target = target;
		foundMatch = null;
		// Changing the target during a run keeps the run going and leaves its status as it is.
		if (!cycling) status = "Idle";
	}

	public TradeTarget target() {
		return target;
	}

	public String status() {
		return status;
	}

	public boolean isCycling() {
		return cycling;
	}

	public long attempts() {
		return attempts;
	}

	public TradeMatch foundMatch() {
		return foundMatch;
	}

	public void clearAttempts() {
		attempts = 0;
	}
}
