/*
 * Supplies the character set and random source for building deals, plus small converters from
 * lists of letter tiles to words and letter sets. A static block fills the alphabet once from
 * GameState.columnLetters, and pile formatting is handed to DealUtils.
 */
package app.tiles.core;

import app.game.DealUtils;
import app.game.GameState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Letters for generated deals: the 24 of GameState.columnLetters, so each has an emoji.
 */
public class Letters {
    public static final char[] alphabet = new char[GameState.columnLetters.length];
    /**
     * The same Random object as DealUtils.RANDOM, so drawing from either advances one shared
     * sequence.
     */
    public static final Random random = DealUtils.RANDOM;

    static {
        // Keeps only the first char of each columnLetters entry; the array's length was fixed from
        // columnLetters when the class loaded.
        for (int i = 0; i < alphabet.length; i++) {
            alphabet[i] = GameState.columnLetters[i].charAt(0);
        }
    }

    public static int nextInt(int n) {
        return random.nextInt(n);
    }

    /**
     * Each tile's letters are joined in order: [[a, b], [], [c]] gives ["ab", "", "c"]. An empty
     * tile becomes an empty word, so the word count always equals the tile count.
     */
    public static ArrayList<String> toWords(List<List<Character>> tiles) {
        ArrayList<String> words = new ArrayList<>(tiles.size());
        for (List<Character> tile : tiles) {
            StringBuilder sb = new StringBuilder();
            for (Character c : tile) {
                sb.append(c);
            }
            words.add(sb.toString());
        }
        return words;
    }

    /**
     * Duplicates across tiles collapse: [[a, b], [b]] gives {a, b}.
     */
    public static Set<Character> letterSet(List<List<Character>> tiles) {
        Set<Character> letters = new HashSet<>();
        for (List<Character> tile : tiles) {
            letters.addAll(tile);
        }
        return letters;
    }

    public static String join(List<List<String>> piles) {
        return DealUtils.formatPiles(piles);
    }
}
