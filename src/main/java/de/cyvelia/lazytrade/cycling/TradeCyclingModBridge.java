/*
 * Drives the separate trade_cycling mod through three methods looked up by reflection in the
 * constructor. If any lookup fails, the check returns false, cycling does nothing, and the status
 * keeps the exception type. Otherwise canCycleCurrentVillager asks that mod whether the open
 * merchant menu can be cycled, and cycleCurrentVillager sends its cycle packet. Each call
 * overwrites status with its outcome, which getBridgeStatus reports.
 */
package de.cyvelia.lazytrade.cycling;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.world.inventory.MerchantMenu;

public class TradeCyclingModBridge implements TradeCyclingBridge {
    private Method instanceMethod;
    private Method sendPacketMethod;
    private Method canCycleMethod;
    /**
     * Overwritten by each check or cycle attempt, so it reflects the most recent outcome.
     */
    private String status = "Trade Cycling ready";

    // Resolves the Trade Cycling mod's client API by reflection so there is no compile-time dependency
    public TradeCyclingModBridge() {
        // A failure partway through leaves the earlier handles set, but isReady requires all
        // three.
        try {
            Class<?> clientClass = Class.forName("de.maxhenkel.tradecycling.FabricTradeCyclingClientMod");
            Class<?> buttonClass = Class.forName("de.maxhenkel.tradecycling.gui.CycleTradesButton");
            this.instanceMethod = clientClass.getMethod("instance");
            this.sendPacketMethod = clientClass.getMethod("sendCycleTradesPacket");
            this.canCycleMethod = buttonClass.getMethod("canCycle", MerchantMenu.class);
        } catch (ReflectiveOperationException e) {
            status = "Trade Cycling API not reachable: " + e.getClass().getSimpleName();
        }
    }

    @Override
    public boolean canCycleCurrentVillager() {
        if (!isReady()) {
            return false;
        }
        if (!(Minecraft.getInstance().gui.screen() instanceof MerchantScreen screen)) {
            status = "Not in a villager trading screen";
            return false;
        }
        try {
            // Invoked with a null receiver, as a static method. Anything other than Boolean.TRUE
            // counts as not cyclable.
            boolean canCycle = Boolean.TRUE.equals(canCycleMethod.invoke(null, screen.getMenu()));
            status = canCycle ? "Trade Cycling ready" : "Not cyclable";
            return canCycle;
        } catch (ReflectiveOperationException e) {
            status = "Trade Cycling check failed: " + e.getClass().getSimpleName();
            return false;
        }
    }

    @Override
    public void cycleCurrentVillager() {
        if (!isReady()) {
            return;
        }
        try {
            // A null instance is recorded in status and no packet is sent.
            Object instance = instanceMethod.invoke(null);
            if (instance == null) {
                status = "Trade Cycling client is not initialized";
                return;
            }
            // The cyclability check is not repeated here, so sending depends on the caller having
            // checked first.
            sendPacketMethod.invoke(instance);
            status = "Cycling via Trade Cycling";
        } catch (ReflectiveOperationException e) {
            status = "Trade Cycling send failed: " + e.getClass().getSimpleName();
        }
    }

    @Override
    public String getBridgeStatus() {
        return status;
    }

    private boolean isReady() {
        return instanceMethod != null && sendPacketMethod != null && canCycleMethod != null;
    }
}
