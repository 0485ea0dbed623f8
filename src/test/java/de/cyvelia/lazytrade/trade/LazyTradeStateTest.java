/*
 * Calls LazyTradeState.tick directly with a bridge that counts its re-rolls and a default config.
 * The librarian screen is open and the target is an apple that the librarian never offers, so
 * cycling never ends by finding a match. What the tests observe is the delay between re-rolls and
 * the stop when the bridge reports the villager as not cyclable.
 */
package de.cyvelia.lazytrade.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.cyvelia.lazytrade.Games;
import de.cyvelia.lazytrade.config.LazyTradeConfig;
import de.cyvelia.lazytrade.cycling.TradeCyclingBridge;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LazyTradeStateTest {
    @TempDir
    Path gameDir;
    /**
     * JUnit makes a new test-class instance for each test, so the state, config and bridge start
     * fresh every time.
     */
    private final LazyTradeState state = new LazyTradeState();
    private final LazyTradeConfig config = new LazyTradeConfig();
    private final CountingBridge bridge = new CountingBridge();

    /** A bridge that counts its re-rolls. */
    private static class CountingBridge implements TradeCyclingBridge {
        boolean cyclable = true;
        int cycles;

        @Override
        public boolean canCycleCurrentVillager() {
            return cyclable;
        }

        @Override
        public void cycleCurrentVillager() {
            cycles++;
        }

        @Override
        public String getBridgeStatus() {
            return cyclable ? "Ready" : "Not cyclable";
        }
    }

    /**
     * A librarian, who never offers the apple that the state looks for.
     */
    @BeforeEach
    void openALibrarian() {
        Games.start(gameDir, "librarian");
        // The item count is 0 and the range 1 to 64, so a matching offer would be accepted at any
        // price and count.
        state.setTarget(new TradeTarget("apple", TradeTargetType.ITEM, Identifier.withDefaultNamespace("apple"), 0, null, 0, 1, 64));
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each call uses the game started in openALibrarian, so that game must be running
            // before any tick.
            state.tick(Minecraft.getInstance(), bridge, config);
        }
    }

    @Test
    void startNeedsATarget() {
        state.setTarget(null);
        state.start();
        assertFalse(state.isCycling());
        assertEquals("Select a target", state.status());
    }

    /**
     * Worked with a delay of 3: tick 1 re-rolls at once, ticks 2 to 4 wait, and tick 5 re-rolls
     * again. After 5 ticks there are 2 cycles, and attempts counts the same 2.
     */
    @Test
    void reRollsWaitTheDelayBetweenThem() {
        config.cyclingDelayTicks = 3;
        state.start();
        tick(1);
        assertEquals(1, bridge.cycles);
        tick(3);
        assertEquals(1, bridge.cycles);
        tick(1);
        assertEquals(2, bridge.cycles);
        assertEquals(2, state.attempts());
    }

    @Test
    void aVillagerThatCannotBeCycledEndsIt() {
        // The first tick stops before any re-roll, copies the bridge's status and leaves attempts
        // at 0.
        bridge.cyclable = false;
        state.start();
        tick(1);
        assertFalse(state.isCycling());
        assertEquals("Not cyclable", state.status());
        assertEquals(0, bridge.cycles);
        assertEquals(0, state.attempts());
    }
}
