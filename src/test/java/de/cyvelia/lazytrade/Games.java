package de.cyvelia.lazytrade;

import java.nio.file.Path;

import net.minecraft.client.main.Main;

/**
 * Starts the stand-in game in a test's own game directory and reads its frames.
 */
public final class Games {
    private Games() {
    }

    /**
     * Draws the first frame, as the game does before it takes any input.
     */
    public static Main start(Path gameDir, String... args) {
        // Set before the game is built, because the game reads gameDir for its config while
        // starting.
        System.setProperty("gameDir", gameDir.toString());
        Main game = new Main(args);
        game.frame();
        return game;
    }

    public static Main play(Main game, String... commands) {
        for (String command : commands) {
            game.run(command);
        }
        return game;
    }

    /**
     * Whether the frame draws the text, wherever it stands.
     */
    public static boolean shows(String frame, String text) {
        // Counts only when the text ends a line and follows a space; text in the middle of a line
        // is not found.
        return frame.lines().anyMatch(line -> line.endsWith(" " + text));
    }
}
