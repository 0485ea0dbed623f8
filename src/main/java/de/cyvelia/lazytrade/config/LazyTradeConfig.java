/*
 * Settings holder whose public fields Gson maps to JSON keys. The field initialisers supply
 * defaults for missing keys.
 */
package de.cyvelia.lazytrade.config;

public class LazyTradeConfig {
    public boolean panelExpanded = true;
    public int panelRightOffset = 6;
    public int cyclingDelayTicks = 30;
    public String lastSelectedTargetId = "";
    public int lastMinPrice = 1;
    public int lastMaxPrice = 1;
    public boolean soundEnabled = true;
    public double uiScale = 1.0D;
    public boolean debugLogging = false;
}
