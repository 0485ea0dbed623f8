/*
 * Fallback bridge that never allows cycling. The check returns false, the cycle call does nothing
 * and the status is a fixed message.
 */
package de.cyvelia.lazytrade.cycling;

public class InternalCyclingBridge implements TradeCyclingBridge {
    @Override
    public boolean canCycleCurrentVillager() {
        return false;
    }

    @Override
    public void cycleCurrentVillager() {
    }

    @Override
    public String getBridgeStatus() {
        return "Trade Cycling unavailable: a client-only fallback cannot safely regenerate server-side villager offers";
    }
}
