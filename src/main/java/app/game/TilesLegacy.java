/*
 * Supplies the emoji picker's groups as two parallel arrays: grid[i] holds the emojis of the group
 * named by labels[i]. Callers walk a group's row to lay out its emojis, and TilesApi22 and
 * TilesApi24 hand out these same arrays.
 */
package app.game;

/**
 * Emoji picker data: the game's own 24 emojis (GameState.emojis) and
 * the older emojis of each group; `grid` holds the emojis of the group captioned in `labels`.
 */
public class TilesLegacy {
    /**
     * Order matters: these five captions must line up with the five rows of grid, so adding or
     * moving a group means editing both arrays.
     */
    public static final String[] labels = { "Smileys", "Animals", "Plants", "Food", "Things" };

    /**
     * Rows differ in length (12, 16, 9, 12 and 12, so 61 emojis in all), and a picker must not
     * assume a fixed row size. Entries are Strings because several take more than one UTF-16 char.
     * The arrays are final, but their elements can still be reassigned.
     */
    public static final String[][] grid = {
        { // Smileys
            "\ud83d\ude00", "\ud83d\ude03", "\ud83d\ude04", "\ud83d\ude01",   // grinning face, smiling face with open mouth, smiling face with open mouth and smiling eyes, grinning face with smiling eyes
            "\ud83d\ude06", "\ud83d\ude09", "\ud83d\ude0a", "\ud83d\ude0d",   // smiling face with open mouth and tightly-closed eyes, winking face, smiling face with smiling eyes, smiling face with heart-shaped eyes
            "\ud83d\ude0e", "\ud83d\ude1c", "\ud83d\ude3a", "\ud83c\udf1e",   // smiling face with sunglasses, face with stuck-out tongue and winking eye, smiling cat face with open mouth, sun with face
        },
        { // Animals
            "\ud83d\udc22", "\ud83d\udc26", "\ud83d\udc27", "\ud83d\udc3c",   // turtle, bird, penguin, panda face
            "\ud83d\udc3b", "\ud83d\udc2c", "\ud83e\udd8b", "\ud83d\udc28",   // bear face, dolphin, butterfly, koala
            "\ud83d\udc36", "\ud83d\udc31", "\ud83d\udc30", "\ud83d\udc38",   // dog face, cat face, rabbit face, frog face
            "\ud83d\udc35", "\ud83d\udc37", "\ud83d\udc19", "\ud83d\udc1e",   // monkey face, pig face, octopus, lady beetle
        },
        { // Plants
            "\ud83c\udf40", "\ud83c\udf34", "\ud83c\udf44", "\ud83c\udf39",   // four leaf clover, palm tree, mushroom, rose
            "\ud83c\udf3a", "\ud83c\udf3b", "\ud83c\udf37", "\ud83c\udf35",   // hibiscus, sunflower, tulip, cactus
            "\ud83c\udf41",   // maple leaf
        },
        { // Food
            "\ud83c\udf69", "\ud83c\udf52", "\ud83c\udf53", "\ud83c\udf4f",   // doughnut, cherries, strawberry, green apple
            "\ud83c\udf4e", "\ud83c\udf4a", "\ud83c\udf4b", "\ud83c\udf4c",   // red apple, tangerine, lemon, banana
            "\ud83c\udf49", "\ud83c\udf47", "\ud83c\udf55", "\ud83c\udf66",   // watermelon, grapes, slice of pizza, soft ice cream
        },
        { // Things
            "\u2764\ufe0f", "\ud83c\udfc8", "\ud83c\udf83", "\ud83d\udc8e",   // heavy black heart, american football, jack-o-lantern, gem stone
            "\ud83c\udf0e", "\ud83c\udf08", "\u2b50", "\u26bd",   // earth globe americas, rainbow, white medium star, soccer ball
            "\ud83c\udf88", "\ud83c\udf81", "\ud83d\ude80", "\ud83d\udc51",   // balloon, wrapped present, rocket, crown
        },
    };
}
