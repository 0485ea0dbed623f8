package de.cyvelia.lazytrade.trade;

/**
 * Names of the five villager levels as the trading screen shows them.
 */
public final class VillagerLevel {
    private static final String[] LABELS = {"Novice", "Apprentice", "Journeyman", "Expert", "Master"};

    private VillagerLevel() {
    }

    /**
     * Levels outside 1 to 5 fall back to "Level N".
     */
    public static String labelFor(int level) {
        // LABELS is zero-based, so level 1 reads LABELS[0] and level 5 reads LABELS[4].
        return level >= 1 && level <= LABELS.length ? LABELS[level - 1] : "Level " + level;
    }
}
