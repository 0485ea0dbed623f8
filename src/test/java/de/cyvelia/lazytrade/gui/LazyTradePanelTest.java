/*
 * Checks the panel's input rules on the coordinates given in the class comment. It covers the
 * numeric price boxes and their plus and minus buttons, stepping an enchantment requirement down
 * to removal, and dropping a target when a villager of another profession is opened.
 */
package de.cyvelia.lazytrade.gui;

import static de.cyvelia.lazytrade.Games.play;
import static de.cyvelia.lazytrade.Games.shows;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cyvelia.lazytrade.Games;
import de.cyvelia.lazytrade.LazyTradeClient;

import java.nio.file.Path;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * On a librarian the first row (Bookshelf, 9 emeralds) is at 500,215, the Min and Max boxes at
 * 480,145 and 555,145 and their - and + buttons at 465, 483, 537 and 553 on y 166. With the armorer's
 * chestplate picked, the second enchantment row (Thorns) is at y 138 and its - at x 580.
 */
class LazyTradePanelTest {
    @TempDir
    Path gameDir;

    @Test
    void theNumericBoxesSwallowAnythingButDigits() {
        // After the first row is picked, the Min box holds "9"; one backspace empties it before
        // typing.
        Main game = play(Games.start(gameDir, "librarian"), "click 500 215", "click 480 145", "key BACKSPACE");
        // Worked: from "a1." only the 1 is kept, so the box reads "1_" and the range becomes 1-9.
        // The search box still shows its "Search" label, so the letters did not reach it either.
        String frame = game.run("type a1.");
        assertTrue(shows(frame, "1_"));
        assertTrue(shows(frame, "Range 1-9"));
        assertTrue(shows(frame, "Search"));
    }

    @Test
    void thePriceButtonsStopAtTheirBounds() {
        // Both boxes are set to 1 so that the next clicks test the lower bounds.
        Main game = play(Games.start(gameDir, "librarian"), "click 500 215", "click 480 145", "key BACKSPACE", "type 1",
                "click 555 145", "key BACKSPACE", "type 1");
        // Min minus cannot go below 1, and Max minus cannot go below Min; Min plus then lifts Max
        // along to 2-2.
        assertTrue(shows(game.run("click 465 166"), "Range 1-1"));
        assertTrue(shows(game.run("click 537 166"), "Range 1-1"));
        assertTrue(shows(game.run("click 483 166"), "Range 2-2"));
    }

    @Test
    void minusAtLevelOneRemovesTheEnchantment() {
        // The row at 500,215 picks the chestplate, 500,138 adds Thorns, and each click at 580,138
        // lowers it one level.
        Main game = play(Games.start(gameDir, "armorer"), "click 500 215", "click 500 138", "click 580 138");
        assertTrue(shows(game.run("click 580 138"), "Required: Thorns I+"));
        game.run("click 580 138");
        assertTrue(LazyTradeClient.instance().state().target().requiredEnchantments().isEmpty());
    }

    @Test
    void aTargetOfAnotherProfessionIsDropped() {
        Main game = play(Games.start(gameDir, "librarian"), "click 500 215");
        // Reopening a librarian keeps the target, while a farmer clears it to null.
        assertTrue(shows(game.run("open librarian"), "Range 9-9"));
        assertTrue(shows(game.run("open farmer"), "Select a target trade"));
        assertNull(LazyTradeClient.instance().state().target());
    }
}
