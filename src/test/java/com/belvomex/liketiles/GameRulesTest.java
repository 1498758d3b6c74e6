/*
 * Checks the rules under the game screens without driving the UI: parsing, formatting and scoring
 * tables with DealUtils, hints through Deal, saving and reloading deals and statistics through the
 * default SharedPreferences, replacing a malformed save, the cache of generated deals, reading
 * deals line by line from raw resources, and GroupSolver. Several tests write preference keys
 * first and then build a new GameState, which reads them back, so each write is committed before
 * that construction.
 */
package com.belvomex.liketiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import app.game.Deal;
import app.game.DealUtils;
import app.game.GameState;
import app.game.GroupSolver;
import app.game.MoveRecord;
import app.game.Statistics;
import app.game.TablePair;
import app.game.WordTrie;

/** The rules the jobs rest on: tables and scores, hints, saving and loading, and their errors. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    @Test
    public void tablesKeepEmptyTilesAndScoreDistinctLetters() {
        // '|' separates rows and ',' separates tiles; an empty tile between two commas is kept as
        // an empty string, not dropped.
        List<List<String>> piles = DealUtils.parseTable("AB,,B|C,C");
        assertEquals(Arrays.asList(Arrays.asList("AB", "", "B"), Arrays.asList("C", "C")), piles);
        // The parsed rows are mutable lists, so a tile can be appended before formatting back.
        piles.get(1).add("D");
        assertEquals("AB,,B|C,C,D", DealUtils.formatPiles(piles));
        // A row scores its distinct letters: AB, empty and B hold A and B, so 2; the empty tile
        // adds nothing.
        assertEquals(2, DealUtils.pileScore(piles.get(0)));
        // 2 for the first row plus 2 for C,C,D (C and D) gives 4.
        assertEquals(4, DealUtils.totalScore(piles));
        Deal deal = new Deal(0, new TablePair("AB,,B|C,C,D", "AB,B,|C,C,D"), prefs());
        // Both tables score 4, since AB,(empty),B and AB,B,(empty) hold the same letters, so the
        // worst and best scores agree.
        assertEquals(4, deal.worstScore);
        assertEquals(4, deal.bestScore);
    }

    @Test
    public void hintsLeadTheSampleToItsSolutionAndStopThere() {
        // Copies keep the swaps below from changing Deal.SAMPLE_SOLUTION and Deal.SAMPLE_START;
        // null is passed as the last argument.
        Deal deal = new Deal(-1, copy(Deal.SAMPLE_SOLUTION), copy(Deal.SAMPLE_START), null);
        // At most ten hinted swaps, so hints that stop making progress end the loop and fail the
        // assertion after it instead of hanging.
        for (int step = 0; step < 10 && DealUtils.totalScore(deal.currentPiles) > deal.bestScore; step++) {
            MoveRecord hint = deal.getHint();
            List<String> from = deal.currentPiles.get(hint.fromRow);
            List<String> to = deal.currentPiles.get(hint.toRow);
            String tile = from.get(hint.fromColumn);
            // Applies the hint as a plain swap of the two tiles in the piles, the same change a
            // drag makes.
            from.set(hint.fromColumn, to.get(hint.toColumn));
            to.set(hint.toColumn, tile);
        }
        assertEquals(deal.bestScore, DealUtils.totalScore(deal.currentPiles));
        // Marking the deal solved makes getHint return null even though the position did not
        // change.
        deal.solved = true;
        assertNull(deal.getHint());
    }

    /**
     * Copies each row into a new list; the tile strings are shared, which does not matter since
     * Java strings cannot change.
     */
    static List<List<String>> copy(List<List<String>> piles) {
        List<List<String>> copy = new ArrayList<>();
        for (List<String> pile : piles) {
            copy.add(new ArrayList<>(pile));
        }
        return copy;
    }

    @Test
    public void aSavedDealAndItsMovesLoadBack() {
        // Version 1 skips the tutorial, so GameState loads a real level-0 deal.
        prefs().edit().putInt("version", 1).commit();
        GameState game = new GameState(context());
        Deal deal = game.currentGame;
        String tile = deal.currentPiles.get(0).get(0);
        // Swaps the first tiles of rows 0 and 1 and records one move, the state a drag would
        // leave.
        deal.currentPiles.get(0).set(0, deal.currentPiles.get(1).get(0));
        deal.currentPiles.get(1).set(0, tile);
        deal.moves.add(new MoveRecord(0, 0, 1, 0));
        deal.numMoves = 1;
        deal.seconds = 42;
        deal.save();

        // A second GameState reads everything back from the preferences written by save.
        Deal loaded = new GameState(context()).currentGame;
        assertEquals(deal.currentPiles, loaded.currentPiles);
        assertEquals(deal.startPiles, loaded.startPiles);
        assertEquals(1, loaded.numMoves);
        assertEquals(42, loaded.seconds);
        assertEquals(1, loaded.moves.size());
        assertEquals(1, loaded.moves.get(0).toRow);
        // The tile emojis are saved with the deal and compared element by element.
        assertEquals(Arrays.asList(deal.tileEmojis), Arrays.asList(loaded.tileEmojis));
    }

    @Test
    public void aMalformedSavedDealIsReplacedByABuiltInOne() {
        // Stores a valid deal with a moves entry, x:y:z:w, that cannot be read back as a move.
        prefs().edit().putInt("version", 1)
                .putString("dealData0startPosition", "A,B|B,A").putString("dealData0solution", "A,A|B,B")
                .putString("deal0currentPosition", "A,B|B,A").putString("deal0moves", "x:y:z:w").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loading the broken save makes the activity drop it and start a built-in deal, recording
        // its index as the only used deal at level 0.
        assertNotEquals("A,B|B,A", prefs().getString("dealData0startPosition", ""));
        assertEquals(1, activity.game.usedDealsByLevel.get(0).size());
    }

    @Test
    public void statisticsAndTheirTop10LoadBackAndAddUp() {
        GameState game = new GameState(context());
        Statistics easy = game.getLevelStats(0);
        easy.bestTime = 50;
        easy.numGames = 2;
        easy.top10Times.add(new app.game.TimedValue(50));
        Statistics medium = game.getLevelStats(4);
        assertEquals(1, medium.variant);
        medium.bestTime = 40;
        medium.top10Times.add(new app.game.TimedValue(40));
        SharedPreferences.Editor editor = prefs().edit();
        // Both levels are saved through one editor, so a single commit writes them together.
        easy.saveStats(editor);
        medium.saveStats(editor);
        editor.commit();

        GameState loaded = new GameState(context());
        assertEquals(2, loaded.getLevelStats(0).numGames);
        assertEquals(50, loaded.getLevelStats(0).top10Times.get(0).value);
        // Level -1 combines every level: best time is the lower of 50 and 40, and the top-10 list
        // merges both entries with 40 first.
        Statistics all = loaded.getLevelStats(-1);
        assertEquals(40, all.bestTime);
        assertEquals(2, all.top10Times.size());
        assertEquals(40, all.top10Times.get(0).value);

        // resetStats clears the saved counts too, as a fresh GameState reads 0 games.
        loaded.resetStats();
        assertEquals(0, new GameState(context()).getLevelStats(0).numGames);
    }

    @Test
    public void generatedDealsArePolledLastFirstUntilTheCacheIsEmpty() {
        GameState game = new GameState(context());
        // Polling an empty cache returns null rather than throwing.
        assertNull(game.pollGeneratedDeal());
        SharedPreferences.Editor editor = prefs().edit();
        // Keys are generatedDeals, the level, the index and an underscore;
        // generatedDeals<level>_count holds how many there are.
        game.putDeal("generatedDeals00_", new TablePair("A|B", "B|A"), editor);
        game.putDeal("generatedDeals01_", new TablePair("C|D", "D|C"), editor);
        editor.putInt("generatedDeals0_count", 2).commit();

        game = new GameState(context());
        // Polling takes the highest index first and lowers the stored count: with count 2, index 1
        // (C|D) comes out and the count becomes 1, then index 0, then null.
        assertEquals("C|D", game.pollGeneratedDeal().firstTable);
        assertEquals(1, prefs().getInt("generatedDeals0_count", 0));
        assertEquals("A|B", game.pollGeneratedDeal().firstTable);
        assertNull(game.pollGeneratedDeal());

        editor = prefs().edit();
        game.putDeal("generatedDeals10_", new TablePair("A,B|B,A", "A,A|B,B"), editor);
        editor.putInt("generatedDeals1_count", 1).commit();
        game = new GameState(context());
        // No level-1 deal was saved here, so switching to level 1 takes the cached deal and saves
        // its start as that level's start position.
        game.setLevel(1);
        assertEquals(DealUtils.parseTable("A,B|B,A"), game.currentGame.currentPiles);
        assertEquals("A,B|B,A", prefs().getString("dealData1startPosition", ""));
    }

    @Test
    public void builtInAndDailyDealsAreReadByLine() {
        // loadDeal reads the line at the given zero-based index of a raw resource as a start and
        // solution table.
        TablePair first = Deal.loadDeal(context(), R.raw.builtin_3, 0);
        assertTrue(first.firstTable.contains("|"));
        Deal deal = new Deal(3, first, prefs());
        assertEquals(deal.pileCount(), deal.currentPiles.size());
        // An index past the last line gives null; countLines below relies on that.
        assertNull(Deal.loadDeal(context(), R.raw.builtin_0, 100));

        GameState game = new GameState(context());
        Calendar day = Calendar.getInstance();
        day.set(2021, Calendar.MARCH, 2);
        // The daily deal is the line of that year's resource at the day's zero-based day of year,
        // here 60.
        game.dailyChallengeDay = day.getTimeInMillis();
        TablePair daily = Deal.loadDeal(context(), R.raw.daily_2021, 60);
        assertEquals(daily.firstTable, game.loadDailyDeal().firstTable);
        day.set(2030, Calendar.MARCH, 2);
        game.dailyChallengeDay = day.getTimeInMillis();
        // For this later year the expected deal is the same line of daily_2019.
        assertEquals(Deal.loadDeal(context(), R.raw.daily_2019, 60).secondTable, game.loadDailyDeal().secondTable);
        // One line per day: daily_2020 has one more for the leap day.
        assertEquals(365, countLines(R.raw.daily_2019));
        assertEquals(366, countLines(R.raw.daily_2020));
    }

    /** A group of equal or related words, linked both ways to the given groups by their letters. */
    static WordTrie group(GroupSolver solver, String... words) {
        WordTrie group = new WordTrie();
        group.words.addAll(Arrays.asList(words));
        // Links only by the letters of the first word; every group already in the solver with a
        // child key for that letter is joined in children and in reachable, both ways.
        for (char letter : words[0].toCharArray()) {
            group.children.put(letter, new HashSet<WordTrie>());
            for (WordTrie other : solver.groups) {
                if (other.children.containsKey(letter)) {
                    other.children.get(letter).add(group);
                    group.children.get(letter).add(other);
                    other.reachable.add(group);
                    group.reachable.add(other);
                }
            }
        }
        // Added after linking, so the loop above never links a group to itself.
        solver.groups.add(group);
        return group;
    }

    static List<String> sorted(List<List<String>> rows) {
        // Flattening and sorting compares which tiles were placed regardless of their row or
        // order.
        List<String> tiles = new ArrayList<>();
        for (List<String> row : rows) {
            tiles.addAll(row);
        }
        java.util.Collections.sort(tiles);
        return tiles;
    }

    @Test
    public void groupSolverFillsRowsWithTheFewestLetters() {
        // Two groups with no shared letter: rows A,A and B,B score 1 each, total 2.
        GroupSolver apart = new GroupSolver(2, 2, false);
        group(apart, "A", "A");
        group(apart, "B", "B");
        apart.solve();
        assertEquals(2, DealUtils.totalScore(apart.result));
        assertEquals(Arrays.asList("A", "A", "B", "B"), sorted(apart.result));

        // Three A's and one AB: the best split is A,A and A,AB, scoring 1 + 2 = 3.
        GroupSolver linked = new GroupSolver(2, 2, false);
        group(linked, "A", "A", "A");
        group(linked, "AB");
        linked.solve();
        assertEquals(3, DealUtils.totalScore(linked.result));
        assertEquals(Arrays.asList("A", "A", "A", "AB"), sorted(linked.result));

        GroupSolver withEmpty = new GroupSolver(2, 2, false);
        group(withEmpty, "C", "C", "C");
        // An empty dummy tile fills the fourth place: C,C and C,(empty) score 1 + 1 = 2 and both
        // rows still hold two tiles.
        withEmpty.dummies.add("");
        withEmpty.solve();
        assertEquals(2, DealUtils.totalScore(withEmpty.result));
        for (List<String> row : withEmpty.result) {
            assertEquals(2, row.size());
        }

        // left to the last resort, the rows still take the fewest letters
        GroupSolver partial = new GroupSolver(3, 2, false);
        group(partial, "A", "A");
        group(partial, "BC", "BC");
        group(partial, "CD");
        group(partial, "D");
        // Six tiles in rows of two: A,A, BC,BC and CD,D give 1 + 2 + 2 = 5, the score solve
        // returns.
        assertEquals(5, partial.solve());
    }

    static int countLines(int id) {
        // Loads each line in turn until loadDeal returns null, so the result is the number of
        // readable lines.
        int count = 0;
        while (Deal.loadDeal(context(), id, count) != null) {
            count++;
        }
        return count;
    }
}
