/*
 * Drives MainActivity under Robolectric the way a user would, with touch events on tiles and
 * counters and clicks on bar buttons and popup menu rows, then checks the deal, the views and the
 * saved preferences. Its static helpers are shared with the other test classes: startPlaying
 * commits preference keys and only then calls start, which builds the activity and runs its main
 * looper. Every gesture and menu helper idles afterwards so animations and posted work finish
 * before the assertions that follow.
 */
package com.belvomex.liketiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.game.DealUtils;
import app.game.MoveRecord;
import app.game.ScoreTile;
import app.game.Statistics;
import app.game.TablePair;
import app.game.Tile;

/** The jobs of the game, each run from the start as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class MainActivityTest {

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle(long millis) {
        // Runs the main looper for the given span of its clock, letting posted work and animations
        // due within it complete.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static MainActivity start() {
        // setup takes the activity through creation, start and resume before the three-second idle
        // lets startup work settle.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3000);
        return activity;
    }

    /** Starts past the tutorial, optionally on a given Easy deal. */
    static MainActivity startPlaying(String start, String solution) {
        // Version 1 marks the tutorial as done; without it start opens the tutorial at level -1.
        SharedPreferences.Editor editor = prefs().edit().putInt("version", 1);
        if (start != null) {
            // Saving the current position equal to the start makes the seeded Easy deal begin with
            // no move made.
            editor.putString("dealData0startPosition", start).putString("dealData0solution", solution)
                    .putString("deal0currentPosition", start);
        }
        // commit rather than apply, so the values are stored before the activity reads them.
        editor.commit();
        return start();
    }

    /** Presses the view at its centre and lifts the finger at (x, y) of the board. */
    static void drag(View view, float x, float y) {
        // Touch coordinates are relative to the view, so down and move are at its centre and the
        // up point is shifted from parent coordinates by the view's position, e.g. a view at x 100
        // released at x 250 lifts at local x 150.
        long now = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cx, cy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, cx, cy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x - view.getX(), y - view.getY(), 0));
        idle(1000);
    }

    static void dragTile(Tile from, Tile to) {
        // Aims at the target's centre in the same parent coordinates as its getX and getY.
        drag(from, to.getX() + to.getWidth() / 2f, to.getY() + to.getHeight() / 2f);
    }

    static List<List<String>> copy(List<List<String>> piles) {
        List<List<String>> copy = new ArrayList<>();
        for (List<String> pile : piles) {
            copy.add(new ArrayList<>(pile));
        }
        return copy;
    }

    /** Two tiles of different rows with different labels. */
    static Tile[] differentTiles(Board board) {
        // Picks a pair with different labels so the swap really changes both rows; fails the test
        // when rows 0 and 1 share every label.
        for (Tile a : board.tiles[0]) {
            for (Tile b : board.tiles[1]) {
                if (!a.label.equals(b.label)) {
                    return new Tile[]{a, b};
                }
            }
        }
        throw new AssertionError("no pair");
    }

    static void clickMenuRow(String label) {
        // Assumes the latest popup is a menu whose content is a ViewGroup of Buttons, and matches
        // rows by their exact text.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup menu = (ViewGroup) popup.getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            Button row = (Button) menu.getChildAt(i);
            if (row.getText().toString().equals(label)) {
                row.performClick();
                idle(3000);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void firstRunPlaysTheTutorialThenARealDeal() {
        MainActivity activity = start();
        Board board = activity.board;
        // A first run with no saved version starts the tutorial at level -1, stage 1, with the
        // finger hint visible.
        assertEquals(-1, board.game.level);
        assertEquals(1, board.stage);
        assertEquals(View.VISIBLE, board.fingerHint.getVisibility());
        // Follows each hint until the tutorial hands over to a real level; the stage bound ends
        // the loop if it never does.
        while (board.game.level == -1 && board.stage <= 4) {
            MoveRecord hint = board.game.getHint();
            dragTile(board.tiles[hint.fromRow][hint.fromColumn], board.tiles[hint.toRow][hint.toColumn]);
        }
        idle(4000);
        // Finishing the tutorial saves version 1 and moves to Easy.
        assertEquals(1, prefs().getInt("version", 0));
        assertEquals(0, board.game.level);
        assertFalse(activity.game.isFirstTimeGame());

        Tile[] pair = differentTiles(board);
        dragTile(pair[0], pair[1]);
        List<List<String>> position = copy(board.game.currentPiles);
        // A second activity built on the same preferences restores the level, position and move
        // count.
        MainActivity later = start();
        assertEquals(0, later.board.game.level);
        assertEquals(position, later.board.game.currentPiles);
        assertEquals(1, later.board.game.numMoves);
    }

    @Test
    public void draggingATileOntoAnotherSwapsAndSavesThem() {
        Board board = startPlaying(null, null).board;
        List<List<String>> before = copy(board.game.currentPiles);
        Tile[] pair = differentTiles(board);
        int col0 = pair[0].column, col1 = pair[1].column;
        String label0 = pair[0].label, label1 = pair[1].label;
        dragTile(pair[0], pair[1]);

        // One drag is one move, shown in the header, and swaps the two labels in the piles.
        assertEquals(1, board.game.numMoves);
        assertEquals("1", board.header.movesValue.getText().toString());
        assertEquals(label1, board.game.currentPiles.get(0).get(col0));
        assertEquals(label0, board.game.currentPiles.get(1).get(col1));
        // The position is saved right after the move.
        assertEquals(DealUtils.formatPiles(board.game.currentPiles), prefs().getString("deal0currentPosition", ""));
        // Each row counter shows its row's distinct-letter score and the total shows their sum.
        for (ScoreTile counter : board.rowCounters) {
            assertEquals(String.valueOf(DealUtils.pileScore(board.game.currentPiles.get(counter.row))), counter.getText().toString());
        }
        assertEquals(DealUtils.totalScore(board.game.currentPiles), board.scoreCurrent.score);

        // a drop on no tile returns it home
        List<List<String>> afterMove = copy(board.game.currentPiles);
        Tile tile = board.tiles[0][0];
        // Releasing at point (1, 1) drops on no tile: no swap, no extra move, and the tile returns
        // to its home x within half a pixel.
        drag(tile, 1, 1);
        assertEquals(afterMove, board.game.currentPiles);
        assertEquals(1, board.game.numMoves);
        assertEquals(tile.homeX, tile.getX(), 0.5f);
        assertNotEquals(before, afterMove);

        // a drag that the system cancels over another row swaps nothing and the tile goes home
        long now = SystemClock.uptimeMillis();
        // Moves two tile heights down, over another row, before the system cancels; a cancel is
        // not treated as a drop.
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, 1 + board.tileHeight * 2, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        idle(1000);
        assertEquals(afterMove, board.game.currentPiles);
        assertEquals(tile.homeY, tile.getY(), 0.5f);
        // Tiles disabled during the drag are enabled again once it ends.
        assertTrue(board.tiles[1][1].enabled);
    }

    @Test
    @Config(qualifiers = "w731dp-h411dp")
    public void landscapeFitsAnOddRowCountInTwoColumnsAboveTheBar() {
        // Seven rows in landscape: row 3 starts at the same height as row 0, splitting the rows
        // into two columns, and the last row ends above the control bar.
        Board board = startPlaying("A,B|B,A|C,C|D,D|E,E|F,F|G,G", "A,A|B,B|C,C|D,D|E,E|F,F|G,G").board;
        assertEquals(board.tiles[0][0].getTop(), board.tiles[3][0].getTop());
        assertTrue(board.tiles[6][1].getBottom() <= board.controlBar.getTop());
    }

    @Test
    public void draggingACounterSwapsTwoRowsOfTheSameSize() {
        Board board = startPlaying(null, null).board;
        List<List<String>> before = copy(board.game.currentPiles);
        // Row swaps need rows of equal size, which the first two rows of this deal are.
        assertEquals(board.game.pileSize(0), board.game.pileSize(1));
        Tile target = board.tiles[1][0];
        // Drags counter 0 a few pixels across and down to the centre height of row 1's first tile.
        drag(board.rowCounters[0], board.rowCounters[0].getX() + 5, target.getY() + target.getHeight() / 2f);

        assertEquals(before.get(1), board.game.currentPiles.get(0));
        assertEquals(before.get(0), board.game.currentPiles.get(1));
        MoveRecord last = board.game.moves.get(board.game.moves.size() - 1);
        // A row swap is recorded with fromColumn -1, which tells it apart from a tile swap.
        assertEquals(-1, last.fromColumn);
        assertEquals(1, last.toRow);
        // Tiles are relabelled to follow their row's new contents.
        assertEquals(before.get(0).get(0), board.tiles[1][0].label);
    }

    @Test
    public void undoTakesBackTheLastSwapAndIgnoresAnEmptyHistory() {
        Board board = startPlaying(null, null).board;
        List<List<String>> before = copy(board.game.currentPiles);
        View undo = board.controlBar.undoButton;
        // Undo with no moves changes nothing.
        undo.performClick();
        idle(1000);
        assertEquals(before, board.game.currentPiles);

        Tile[] pair = differentTiles(board);
        dragTile(pair[0], pair[1]);
        undo.performClick();
        idle(1000);
        assertEquals(before, board.game.currentPiles);
        // Undo also removes the move record and lowers the move count to 0.
        assertEquals(0, board.game.numMoves);
        assertTrue(board.game.moves.isEmpty());
        assertEquals(before.get(0).get(pair[0].column), board.tiles[0][pair[0].column].label);

        Tile target = board.tiles[1][0];
        // Undoing a row swap puts both rows back as well.
        drag(board.rowCounters[0], board.rowCounters[0].getX() + 5, target.getY() + target.getHeight() / 2f);
        undo.performClick();
        idle(1000);
        assertEquals(before, board.game.currentPiles);
    }

    @Test
    public void hintSpendsOneAndRefusesADropElsewhere() {
        MainActivity activity = startPlaying(null, null);
        Board board = activity.board;
        int balance = activity.game.hintBalance;
        board.controlBar.hintButton.performClick();
        idle(1000);
        // Pressing hint spends one from the balance and saves the new balance at once.
        assertEquals(balance - 1, activity.game.hintBalance);
        assertEquals(balance - 1, prefs().getInt("hintBalance", 0));
        assertEquals(View.VISIBLE, board.fingerHint.getVisibility());

        MoveRecord hint = board.game.getHint();
        Tile source = board.tiles[hint.fromRow][hint.fromColumn];
        List<List<String>> before = copy(board.game.currentPiles);
        Tile elsewhere = null;
        // Ends with the last tile in row order that is neither the hinted source nor its target.
        for (Tile[] row : board.tiles) {
            for (Tile tile : row) {
                if (tile != source && (tile.row != hint.toRow || tile.column != hint.toColumn)) {
                    elsewhere = tile;
                }
            }
        }
        dragTile(source, elsewhere);
        // While a hint shows, a drop anywhere else is refused and nothing moves.
        assertEquals(before, board.game.currentPiles);

        dragTile(board.tiles[hint.fromRow][hint.fromColumn], board.tiles[hint.toRow][hint.toColumn]);
        assertNotEquals(before, board.game.currentPiles);
        // Making the hinted move hides the finger hint.
        assertEquals(View.INVISIBLE, board.fingerHint.getVisibility());
    }

    @Test
    public void soundButtonTurnsSoundOffAndOn() throws InterruptedException {
        MainActivity activity = startPlaying(null, null);
        // soundPool is static and is set when loading finishes, so the test waits with real sleeps
        // until it exists.
        while (MainActivity.soundPool == null) {
            Thread.sleep(20);
        }
        activity.board.controlBar.soundButton.performClick();
        assertFalse(activity.game.soundEnabled);
        assertFalse(prefs().getBoolean("enableSound", true));
        // Clearing the shadow's record means the check below sees only this play.
        shadowOf(MainActivity.soundPool).clearPlayed();
        activity.playSound(MainActivity.soundHint);
        // With sound off, playSound does not reach the pool.
        assertFalse(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.hint));

        activity.board.controlBar.soundButton.performClick();
        assertTrue(prefs().getBoolean("enableSound", false));
        activity.playSound(MainActivity.soundHint);
        assertTrue(shadowOf(MainActivity.soundPool).wasResourcePlayed(R.raw.hint));
    }

    @Test
    public void timerCountsFromTheFirstMove() throws InterruptedException {
        // The timer setting is written before the activity starts so it is read at startup.
        prefs().edit().putBoolean("enableTimer", true).commit();
        Board board = startPlaying(null, null).board;
        // No clock runs before the first move.
        assertNull(board.clockTimer);
        Tile[] pair = differentTiles(board);
        dragTile(pair[0], pair[1]);
        assertNotNull(board.clockTimer);
        // Real sleeps let the clock thread tick and idles run its posted updates; the bound of 100
        // tries, about five seconds of sleep, ends the wait if it never reaches 2.
        for (int wait = 0; wait < 100 && board.game.seconds < 2; wait++) {
            Thread.sleep(50);
            idle(10);
        }
        assertEquals(2, board.game.seconds);
        // The header shows minutes and seconds padded to two digits, and the seconds are saved
        // with the deal.
        assertEquals("00:02", board.header.timeValue.getText().toString());
        assertEquals(2, prefs().getInt("deal0seconds", 0));
    }

    @Test
    public void solvingRecordsStatisticsAndLeavesTheSolvedBoard() {
        MainActivity activity = startPlaying("A,B|B,A", "A,A|B,B");
        Board board = activity.board;
        // Swapping B at [0][1] with A at [1][1] turns A,B|B,A into the solution A,A|B,B in one
        // move.
        dragTile(board.tiles[0][1], board.tiles[1][1]);
        assertTrue(board.game.solved);
        // Solving stops the clock.
        assertNull(board.clockTimer);
        Statistics stats = activity.game.getLevelStats(0);
        // One game played and won, first of one in the moves top 10, saved under numGames_Easy and
        // deal0top10MovesRank.
        assertEquals(1, stats.numGames);
        assertEquals(1, stats.gameWinCount);
        assertEquals(1, stats.top10Moves.size());
        assertEquals(1, board.game.top10MovesRank);
        assertEquals(1, prefs().getInt("numGames_Easy", 0));
        assertEquals(1, prefs().getInt("deal0top10MovesRank", 0));
        idle(4000);
        assertFalse(board.animating);
        // After the four-second idle the win animation is over, the solved board no longer accepts
        // drags, and undo leaves the solved position as it is.
        assertFalse(board.tiles[0][0].enabled);
        List<List<String>> solved = copy(board.game.currentPiles);
        board.controlBar.undoButton.performClick();
        assertEquals(solved, board.game.currentPiles);
    }

    @Test
    public void newDealsComeFromTheCacheElseFromTheBuiltInList() {
        MainActivity activity = startPlaying(null, null);
        TablePair cached = new TablePair("A,B|B,A", "A,A|B,B");
        // A deal put in the level-0 cache is used by the next restart and its start is saved.
        activity.game.generatedDealsByLevel.get(0).add(cached);
        activity.restartGame();
        assertEquals(DealUtils.parseTable("A,B|B,A"), activity.board.game.startPiles);
        assertEquals("A,B|B,A", prefs().getString("dealData0startPosition", ""));

        activity.game.generatedDealsByLevel.get(0).clear();
        // With the cache empty the restart takes a built-in deal, so its saved start must be one
        // of the builtin_0 lines marked as used.
        activity.restartGame();
        List<String> usedStarts = new ArrayList<>();
        for (int index : activity.game.usedDealsByLevel.get(0)) {
            usedStarts.add(app.game.Deal.loadDeal(activity, R.raw.builtin_0, index).firstTable);
        }
        assertTrue(usedStarts.contains(prefs().getString("dealData0startPosition", "")));

        List<TablePair> cache = activity.game.generatedDealsByLevel.get(1);
        int size = cache.size();
        // Runs the generator on this thread, adding one level-1 deal to the cache and to the saved
        // count.
        new DealGenerator(activity, 1).run();
        assertEquals(size + 1, cache.size());
        assertEquals(size + 1, prefs().getInt("generatedDeals1_count", 0));
        TablePair generated = cache.get(size);
        List<List<String>> start = DealUtils.parseTable(generated.firstTable);
        List<List<String>> solution = DealUtils.parseTable(generated.secondTable);
        // Start and solution have the same shape, row by row.
        assertEquals(start.size(), solution.size());
        for (int row = 0; row < start.size(); row++) {
            assertEquals(start.get(row).size(), solution.get(row).size());
        }
        // The solution never scores worse than the start.
        assertTrue(DealUtils.totalScore(DealUtils.parseTable(generated.secondTable))
                <= DealUtils.totalScore(DealUtils.parseTable(generated.firstTable)));
    }

    @Test
    public void gameMenuStartsReplaysAndChangesLevelsKeepingEachDeal() {
        MainActivity activity = startPlaying(null, null);
        Board board = activity.board;
        Tile[] pair = differentTiles(board);
        dragTile(pair[0], pair[1]);
        board.controlBar.gameButton.performClick();
        // Replay returns to the start position with no moves.
        clickMenuRow("Replay");
        assertEquals(board.game.startPiles, board.game.currentPiles);
        assertEquals(0, board.game.numMoves);

        pair = differentTiles(board);
        dragTile(pair[0], pair[1]);
        String oldStart = prefs().getString("dealData0startPosition", "");
        board.controlBar.gameButton.performClick();
        // New game counts a deal for Easy and saves a different start.
        clickMenuRow("New game");
        assertEquals(1, activity.game.getLevelStats(0).dealCount);
        assertNotEquals(oldStart, prefs().getString("dealData0startPosition", ""));

        pair = differentTiles(board);
        dragTile(pair[0], pair[1]);
        List<List<String>> easyPosition = copy(board.game.currentPiles);
        // Switching to Medium and back through the game menu restores the Easy position as it was
        // left, so each level keeps its own deal.
        board.header.levelButton.performClick();
        clickMenuRow("Medium");
        assertEquals(1, board.game.level);
        assertEquals("Medium", board.header.levelButton.getText().toString());
        board.controlBar.gameButton.performClick();
        clickMenuRow("Easy");
        assertEquals(0, board.game.level);
        assertEquals(easyPosition, board.game.currentPiles);

        board.controlBar.gameButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Close dismisses the menu popup.
        clickMenuRow("Close");
        assertFalse(popup.isShowing());
    }
}
