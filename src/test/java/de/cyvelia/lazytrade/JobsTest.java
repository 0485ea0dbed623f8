/*
 * Runs whole player scenarios through Games. Each test starts a game in its own temporary
 * directory with a villager's trading screen open, and some tests add the trade_cycling mod with
 * "--with". It then sends clicks, keys, typing and ticks, and checks three things: the returned
 * frame text, the raw config file, and the state held by LazyTradeClient.instance(). A new start
 * replaces that instance, so a test that starts a second game fetches the state again afterwards.
 */
package de.cyvelia.lazytrade;

import static de.cyvelia.lazytrade.Games.play;
import static de.cyvelia.lazytrade.Games.shows;
import static de.cyvelia.lazytrade.Games.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelia.lazytrade.trade.LazyTradeState;
import de.cyvelia.lazytrade.trade.TradeMatch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs as a player runs them in the stand-in game. On a librarian the panel spans x 426 to 636
 * and y 42 to 318, its tab sits at 409,54; collapsed, the tab is at 460,107.
 */
class JobsTest {
    /**
     * JUnit gives each test a fresh directory, so no config leaks between tests; a second start
     * inside one test reuses the directory and reads back what the first game wrote.
     */
    @TempDir
    Path gameDir;

    /**
     * Returns the file as raw text, so the assertions match the writer's exact "key": value
     * spacing.
     */
    private String config() throws IOException {
        return Files.readString(gameDir.resolve("config/lazytrade.json"));
    }

    @Test
    void thePanelSitsOnTheTradingScreenAndKeepsItsInput() throws IOException {
        Main game = start(gameDir, "librarian");
        assertTrue(shows(game.frame(), "LazyTrade"));
        // Input at 500,120 and 500,220 falls inside the panel box and must not reach the screen;
        // only the click at 100,100, outside it, shows both press and release passed through.
        assertFalse(game.run("click 500 120").contains("screen takes"));
        assertFalse(game.run("scroll 500 220 -1").contains("screen takes"));
        assertTrue(game.run("click 100 100").contains("screen takes: click\nscreen takes: release"));

        // The point 415,69 lies on the tab, which begins at 409,54; collapsing draws "<", hides
        // the title and writes panelExpanded false straight away.
        String frame = game.run("click 415 69");
        assertTrue(shows(frame, "<"));
        assertFalse(shows(frame, "LazyTrade"));
        assertTrue(config().contains("\"panelExpanded\": false"));
        game.run("key L");
        assertTrue(shows(game.run("tick"), "LazyTrade"));
        // The file is checked only after close, so this needs the expanded state saved by then,
        // not at the moment of the key press.
        game.run("close");
        assertTrue(config().contains("\"panelExpanded\": true"));
    }

    @Test
    void theCatalogueListsTheVillagersTrades() {
        Main game = start(gameDir, "librarian");
        String frame = game.frame();
        assertTrue(shows(frame, "Current: Librarian"));
        assertTrue(shows(frame, "Librarian - Novice - min 9"));

        frame = game.run("scroll 500 220 -1");
        assertTrue(shows(frame, "Efficiency I"));
        assertTrue(frame.contains("tooltip: Apprentice, vanilla emeralds 1-1"));
        // A click at 450,80 focuses the search box; with "later level" typed, Lantern stays listed
        // and Bookshelf drops out.
        frame = play(game, "click 450 80").run("type later level");
        assertTrue(shows(frame, "Lantern"));
        assertFalse(shows(frame, "Bookshelf"));

        frame = game.run("open farmer");
        assertTrue(shows(frame, "Bread"));
        assertFalse(shows(frame, "Wheat"));
    }

    @Test
    void aRowBecomesTheTargetAndItsRangeIsKept() {
        Main game = start(gameDir, "librarian");
        // A click at 500,257 picks nothing; the first row at 500,215 takes Bookshelf's 9-emerald
        // price as range 9-9.
        assertTrue(shows(game.run("click 500 257"), "Select a target trade"));
        assertTrue(shows(game.run("click 500 215"), "Range 9-9"));
        // Worked: the Max box holds "9", backspace empties it, "20" is typed, and the plus button
        // at 553,166 raises it to 21.
        play(game, "click 555 145", "key BACKSPACE", "type 20");
        assertTrue(shows(game.run("click 553 166"), "Range 9-21"));

        // A second game in the same directory restores both the target and the range from the
        // saved config.
        Main later = start(gameDir, "librarian");
        String frame = later.frame();
        assertTrue(shows(frame, "Bookshelf"));
        assertTrue(shows(frame, "Range 9-21"));
    }

    @Test
    void anEnchantedItemTakesRequiredEnchantments() {
        Main game = start(gameDir, "armorer");
        assertTrue(shows(game.run("click 500 215"), "Required: Any enchantment"));
        assertTrue(shows(game.run("click 500 150"), "Required: Any enchantment"));
        assertTrue(shows(game.run("click 500 120"), "Protection IV+"));
        assertTrue(shows(game.run("click 580 120"), "Required: Protection III+"));
        assertTrue(shows(game.run("click 605 120"), "Required: Protection IV+"));
        play(game, "click 500 138");
        assertEquals(2, LazyTradeClient.instance().state().target().requiredEnchantments().size());

        assertTrue(shows(game.run("click 500 138"), "Required: Protection IV+"));
        assertTrue(shows(game.run("click 600 100"), "Required: Any enchantment"));
    }

    @Test
    void startCyclesUntilTheTargetIsOffered() {
        Main game = start(gameDir, "librarian", "--with", "trade_cycling");
        // The steps filter by "mending", pick the first row, set Max to 38, set the box at 495,187
        // to 1, and press Start at 470,300.
        play(game, "click 450 80", "type mending", "click 500 215", "click 555 145", "key BACKSPACE", "key BACKSPACE",
                "type 38", "click 495 187", "key BACKSPACE", "key BACKSPACE", "type 1", "click 470 300");
        // The frame is passed as the assertion message, so a failure prints everything drawn after
        // 3000 ticks.
        String frame = game.run("tick 3000");
        assertTrue(frame.contains("overlay: Trade gefunden!"), frame);
        assertTrue(frame.contains("sound: minecraft:ui.toast.challenge_complete"));
        assertFalse(shows(frame, "LazyTrade"));

        // The expected text comes from the match that the state recorded, so the test holds
        // whichever offer was found.
        TradeMatch found = LazyTradeClient.instance().state().foundMatch();
        assertTrue(frame.contains("-> " + found.result()));
        frame = play(game, "key L").run("tick");
        assertTrue(shows(frame, found.price() + "x"));
        assertTrue(shows(frame, found.result().toString()));
    }

    @Test
    void stopAClosedScreenOrMissingTradeCyclingEndCycling() {
        Main game = start(gameDir, "librarian");
        LazyTradeState state = LazyTradeClient.instance().state();
        // Without the mod, the O key starts cycling and one tick ends it with an "unavailable"
        // status.
        play(game, "click 500 240", "key O", "tick");
        assertFalse(state.isCycling());
        assertTrue(state.status().startsWith("Trade Cycling unavailable"));

        game = start(gameDir, "librarian", "--with", "trade_cycling");
        state = LazyTradeClient.instance().state();
        play(game, "key O", "tick 5");
        assertTrue(state.isCycling());
        // The button at 580,300 stops a running cycle and puts the panel back to Idle.
        assertTrue(shows(game.run("click 580 300"), "Idle"));
        // Closing the screen while cycling stops it and sets the status to "Screen closed".
        play(game, "click 470 300", "close");
        assertFalse(state.isCycling());
        assertEquals("Screen closed", state.status());
    }

    @Test
    void jeiKeepsClearOfThePanel() {
        Main game = start(gameDir, "librarian");
        // Worked: the expanded area runs from the tab's x 409 to 409+231=640 and from y 42 to
        // 42+276=318. The collapsed area is just the tab, and a closed screen reports none.
        assertTrue(game.frame().contains("jei avoids: 409,42 231x276"));
        assertTrue(game.run("click 415 69").contains("jei avoids: 460,107 18x46"));
        assertFalse(game.run("close").contains("jei avoids"));
    }
}
