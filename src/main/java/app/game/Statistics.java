package app.game;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Saves and handles the stats of one variant.
 */
public class Statistics {
    /** Seconds */
    public int totalTime;
    public int totalMoves;
    public int dealCount = 0;
    /** The total number of games played */
    public int numGames = 0;
    public int dealWinCount = 0;
    public int gameWinCount = 0;
    /** The number of wins without a defeat */
    public int currentWinningStreak = 0;
    /** The longest number of wins without a defeat */
    public int longestWinningStreak = 0;
    /** Best time, in seconds */
    public int bestTime;
    /** Fewest moves */
    public int bestMoves;
    public final List<TimedValue> top10Times = new ArrayList<>();
    public final List<TimedValue> top10Moves = new ArrayList<>();
    public final int variant;

    public Statistics(int levelId) {
        variant = levelId;
    }

    /** Orders by value, then by date, oldest first. */
    public static final Comparator<TimedValue> SCORE_ORDER
            = new Comparator<TimedValue>() {
        @Override
        public int compare(TimedValue o1, TimedValue o2) {
            // Resolve ties with date
            if (o2.value != o1.value) return o1.value - o2.value;
            // On equal values the older entry comes first.
            return Long.compare(o1.created.getTime(), o2.created.getTime());
        }
    };

    /** Writes the statistics into the editor */
    public void saveStats(SharedPreferences.Editor editor) {
        editor.putInt(keyFor("bestTime"), bestTime);
        editor.putInt(keyFor("totalTime"), totalTime);
        editor.putInt(keyFor("bestMoves"), bestMoves);
        editor.putInt(keyFor("totalMoves"), totalMoves);
        editor.putInt(keyFor("dealCount"), dealCount);
        editor.putInt(keyFor("numGames"), numGames);
        editor.putInt(keyFor("dealWinCount"), dealWinCount);
        editor.putInt(keyFor("gameWinCount"), gameWinCount);
        editor.putInt(keyFor("currentWinningStreak"), currentWinningStreak);
        editor.putInt(keyFor("longestWinningStreak"), longestWinningStreak);

        saveTop10(editor, top10Times, "top10Times");
        saveTop10(editor, top10Moves, "top10Moves");
    }

    /** Returns the key suffixed with the name of this variant */
    public final String keyFor(String shortKey) {
        // For example, "bestTime" becomes "bestTime_" followed by the level name.
        return shortKey + "_" + GameState.levelName(variant);
    }

    /** Saves at most 10 entries of the list */
    public final void saveTop10(SharedPreferences.Editor editor, List<TimedValue> list, String keyName) {
        String key = keyFor(keyName);
        // At most 10 entries are stored, as key_value0, key_date0 and so on.
        editor.putInt(key + "_count", Math.min(list.size(), 10));
        int i = 0;
        for (TimedValue value : list) {
            editor.putInt(key + "_value" + Integer.toString(i), value.value);
            editor.putLong(key + "_date" + Integer.toString(i), value.created.getTime());
            if (++i >= 10) break;
        }
    }

    public final void trimTop10(List<TimedValue> list) {
        // Keeps the first 10 entries, so the list must already be in SCORE_ORDER.
        if (list.size() > 10) list.subList(10, list.size()).clear();
    }

    public final void loadTop10(SharedPreferences savedValues, List<TimedValue> list, String keyName) {
        String key = keyFor(keyName);
        // A missing count loads nothing. Entries are appended without clearing the list first, and
        // a missing date becomes 0.
        int n = savedValues.getInt(key + "_count", 0);
        for (int i = 0; i < n; ++i) {
            int value = savedValues.getInt(key + "_value" + Integer.toString(i), 0);
            long date = savedValues.getLong(key + "_date" + Integer.toString(i), 0);
            list.add(new TimedValue(value, date));
        }
    }
}
