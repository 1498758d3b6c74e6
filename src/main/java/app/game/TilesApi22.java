/*
 * Points at TilesLegacy's own arrays rather than copies, so a change to any element shows through
 * both classes.
 */
package app.game;

/**
 * Emoji picker data for newer platforms: the same groups as TilesLegacy.
 */
public class TilesApi22 {
    public static final String[] labels = TilesLegacy.labels;

    public static final String[][] grid = TilesLegacy.grid;
}
