/*
 * Contract for checking, triggering and describing trade cycling on the open villager screen.
 */
package de.cyvelia.lazytrade.cycling;

public interface TradeCyclingBridge {
    boolean canCycleCurrentVillager();

    void cycleCurrentVillager();

    String getBridgeStatus();
}
