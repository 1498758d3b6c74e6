/*
 * Holds pixel sizes derived from one density factor, so every view measures from the same values.
 */
package app.game;

/**
 * Pixel sizes of the game's views, set once from the display density by MainActivity before any
 * view is made. Text sizes are in dp.
 */
public class Dimens {
    public static float density = 1f;

    public static int tileSpacing, counterWidth, columnGap, scoreSize, headerHeight, controlBarHeight, iconSize,
            arrowSize, levelButtonPadding, titleWidth, titleHeight, messagePadding, popupRadius, popupShadow;

    /**
     * init does not touch these values, so they stay unscaled.
     */
    public static int counterTextSize = 18, messageTextSize = 16, captionTextSize = 12, valueTextSize = 18,
            levelTextSize = 18, scoreTextSize = 14, TEXT_SIZE = 16;

    public static void init(float displayDensity) {
        // Density must be stored before the dp calls below, because dp reads it. Until init runs,
        // the pixel sizes are 0 and dp scales by 1.
        density = displayDensity;
        tileSpacing = dp(4);
        counterWidth = dp(30);
        columnGap = dp(16);
        scoreSize = dp(32);
        headerHeight = dp(56);
        controlBarHeight = dp(64);
        iconSize = dp(56);
        arrowSize = dp(12);
        levelButtonPadding = dp(8);
        titleWidth = dp(200);
        titleHeight = dp(40);
        messagePadding = dp(12);
        popupRadius = dp(10);
        popupShadow = dp(4);
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, dp(4) is 10.5, which rounds to 11.
     */
    public static int dp(int value) {
        return Math.round(value * density);
    }
}
