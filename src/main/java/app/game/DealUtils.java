/*
 * Converts deal tables between text and nested lists, and scores piles by how many different
 * characters they hold. parseTable and formatPiles are the two directions of the text form.
 * totalScore sums pileScore, which counts a pile's distinct characters through letterSet. bound
 * updates two letter-count arrays, and a running count of letters in use, for one word moved
 * between them.
 */
package app.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Tables are rows split by '|' with entries split by ','; an empty entry is an empty tile.
 */
public class DealUtils {
    /**
     * One generator shared by every caller, so all random picks in a run come from a single
     * sequence; Letters.random is this same object.
     */
    public static final Random RANDOM = new Random();

    public static int randomInt(int n) {
        return RANDOM.nextInt(n);
    }

    public static List<List<String>> parseTable(String s) {
        List<List<String>> piles = new ArrayList<>();
        // The limit -1 keeps trailing empty entries and rows: "a,,b|" gives [[a, , b], [""]], and
        // an empty string gives one pile holding one empty tile. Each row is copied into an
        // ArrayList so piles can later grow and shrink.
        for (String row : s.split("\\|", -1)) {
            piles.add(new ArrayList<>(Arrays.asList(row.split(",", -1))));
        }
        return piles;
    }

    public static String formatPiles(List<List<String>> piles) {
        StringBuilder sb = new StringBuilder();
        for (List<String> pile : piles) {
            // The '|' depends on the text built so far, not on the pile index, so leading piles
            // whose entries are all empty add no separator: [[""], [a]] gives "a".
            if (sb.length() > 0) {
                sb.append('|');
            }
            for (int i = 0; i < pile.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(pile.get(i));
            }
        }
        return sb.toString();
    }

    /** The number of distinct letters on the pile's tiles. */
    public static int pileScore(List<String> pile) {
        return letterSet(pile).size();
    }

    public static int totalScore(List<List<String>> piles) {
        int score = 0;
        for (List<String> pile : piles) {
            score += pileScore(pile);
        }
        return score;
    }

    public static Set<Character> letterSet(List<String> words) {
        Set<Character> letters = new HashSet<>();
        for (String word : words) {
            for (int i = 0; i < word.length(); i++) {
                letters.add(word.charAt(i));
            }
        }
        return letters;
    }

    /**
     * Moves a word's letters from the counts in from to those in to. z goes down by one for each
     * letter whose count in from drops to 0 and up by one for each whose count in to rises from 0.
     */
    public static int bound(int[] word, int[] from, int[] to, int z) {
        // Example: word {2, 2}, from[2] = 2, to[2] = 0, z = 5. The first 2 leaves from[2] at 1 and
        // raises to[2] from 0, so z becomes 6. The second 2 empties from[2], so z returns to 5.
        // Both arrays change in place, and every index in word must fall within them.
        for (int e : word) {
            if (--from[e] == 0) {
                z--;
            }
            if (to[e]++ == 0) {
                z++;
            }
        }
        return z;
    }
}
