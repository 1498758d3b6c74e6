/*
 * Holds three constant tables of int ids grouped as level, tile and badge icons; final fixes each
 * array reference, but its elements can still be reassigned.
 */
package app.game;

public final class IconIds {
    public static final int[] levelIcons = {
        2130837892,
        2130837893,
        2130837894,
        2130837895,
        2130837896};

    public static final int[] tileIcons = {
        2130837587,
        2130837659,
        2130837811,
        2130837898,
        2130837899,
        2130837900,
        2130837915,
        2130837921,
        2130837984};

    public static final int[] badgeIcons = {
        2130837610,
        2130837713,
        2130837719,
        2130837845,
        2130837846,
        2130837890,
        2130837925,
        2130837993};
}
