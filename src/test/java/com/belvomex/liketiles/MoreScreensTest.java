/*
 * Drives each row of the More popup in a running activity under Robolectric and checks the
 * preferences, board views and started intents that result. openMoreRow opens a row and returns
 * the content of the newest popup. tap and tapEmoji find a child by its text or label and click
 * it, and throw an AssertionError when nothing matches. Every test starts from startPlaying, so a
 * deal is already on the board before the menu opens.
 */
package com.belvomex.liketiles;

import static com.belvomex.liketiles.AfterWinTest.latestPopup;
import static com.belvomex.liketiles.MainActivityTest.clickMenuRow;
import static com.belvomex.liketiles.MainActivityTest.copy;
import static com.belvomex.liketiles.MainActivityTest.differentTiles;
import static com.belvomex.liketiles.MainActivityTest.dragTile;
import static com.belvomex.liketiles.MainActivityTest.idle;
import static com.belvomex.liketiles.MainActivityTest.prefs;
import static com.belvomex.liketiles.MainActivityTest.startPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.game.GameState;
import app.game.MoveRecord;
import app.game.Tile;
import app.game.TileGridAdapter;
import app.game.TileLabelAdapter;

/** The More menu's screens, each opened from the More button as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class MoreScreensTest {

    /** Taps More, checks the rows and taps the row of that title; returns the screen's views. */
    static ViewGroup openMoreRow(MainActivity activity, String title) {
        // The click shows the menu as a popup whose content is a ListView; latestPopup finds it
        // because it is the newest popup.
        activity.board.controlBar.moreButton.performClick();
        ListView list = (ListView) latestPopup().getContentView();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        // Checking the whole row order means that adding, removing or reordering a menu row fails
        // every test that opens the menu, not only the test that uses that row.
        assertEquals(Arrays.asList("Settings", "Emojis", "Themes", "Leaderboards", "Achievements", "Statistics",
                "Share", "Rate", "Help"), rows);
        // The position is looked up by title, so callers name rows instead of hard-coding indexes.
        list.performItemClick(null, rows.indexOf(title), 0);
        // Advancing the looper lets the screen's popup open, so the return reads that screen
        // rather than the menu.
        idle(1000);
        return (ViewGroup) latestPopup().getContentView();
    }

    /**
     * Only the direct children of the screen are searched, so a TextView nested inside another
     * group is never found.
     */
    static void tap(ViewGroup screen, String text) {
        for (int i = 0; i < screen.getChildCount(); i++) {
            View view = screen.getChildAt(i);
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * Matches on the adapter's label instead of a drawn view, so the grid does not need to have
     * laid out its children.
     */
    static void tapEmoji(GridView grid, String emoji) {
        TileGridAdapter picker = (TileGridAdapter) grid.getAdapter();
        for (int i = 0; i < picker.getCount(); i++) {
            if (emoji.equals(picker.getLabelAt(i))) {
                grid.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no " + emoji);
    }

    @Test
    public void settingsShowTheTimerAndLettersAtOnce() {
        MainActivity activity = startPlaying(null, null);
        Board board = activity.board;
        // The timer starts hidden, and the checks below prove that the toggle shows it at once,
        // without reopening the board.
        assertEquals(View.INVISIBLE, board.header.timeValue.getVisibility());
        ViewGroup screen = openMoreRow(activity, "Settings");
        tap(screen, "Timer");
        tap(screen, "Emojis on the tiles (else letters)");
        assertTrue(prefs().getBoolean("enableTimer", false));
        assertEquals(View.VISIBLE, board.header.timeValue.getVisibility());
        // A default of 1 makes this fail if the key was never written; once the value is 0, each
        // tile shows its label, as the next line checks.
        assertEquals(0, prefs().getInt("tileFace", 1));
        assertEquals(board.tiles[0][0].label, board.tiles[0][0].getText().toString());
        tap(screen, "Close");
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void emojiPickerRefusesTooFewAndTheNextDealTakesTheChoice() {
        MainActivity activity = startPlaying(null, null);
        ViewGroup screen = openMoreRow(activity, "Emojis");
        GridView picker = (GridView) screen.getChildAt(0);
        TileLabelAdapter chosen = (TileLabelAdapter) ((GridView) screen.getChildAt(1)).getAdapter();
        // Dropping the first built-in emoji and adding another keeps the count at
        // GameState.emojis.length, while the one-fewer state in between is refused.
        String dropped = GameState.emojis[0], added = "\ud83d\ude80";
        tapEmoji(picker, dropped);
        assertEquals(GameState.emojis.length - 1, chosen.getCount());
        tap(screen, "OK");
        assertEquals("Choose 24 emojis", ShadowToast.getTextOfLatestToast());
        assertTrue(latestPopup().isShowing());
        // While the choice is refused, nothing is saved and the popup stays open.
        assertNull(prefs().getString("emojis", null));

        tapEmoji(picker, added);
        tap(screen, "OK");
        assertFalse(latestPopup().isShowing());
        assertTrue(prefs().getString("emojis", "").contains(added));
        // The saved choice only reaches the tiles through a new deal, so one is started from the
        // Game menu before the tile emojis are read.
        activity.board.controlBar.gameButton.performClick();
        clickMenuRow("New game");
        List<String> tileEmojis = Arrays.asList(activity.board.game.tileEmojis);
        assertTrue(tileEmojis.contains(added));
        assertFalse(tileEmojis.contains(dropped));
    }

    @Test
    public void themesSetTheBackgroundAndTheTiles() {
        MainActivity activity = startPlaying(null, null);
        ViewGroup screen = openMoreRow(activity, "Themes");
        ((GridView) screen.getChildAt(0)).performItemClick(null, 7, 0);
        ((GridView) screen.getChildAt(1)).performItemClick(null, 2, 0);
        // The grid positions clicked above are stored as they are, and the checks then follow them
        // to a color and a tile drawable through their resource ids.
        assertEquals(7, prefs().getInt("appBackground", 0));
        assertEquals(2, prefs().getInt("tileBackground", 0));
        ColorDrawable background = (ColorDrawable) activity.findViewById(R.id.mainLayout).getBackground();
        assertEquals(activity.getColor(R.color.colorRoyalPurple), background.getColor());
        assertEquals(R.drawable.tile_white, shadowOf(activity.board.tiles[1][2].getBackground()).getCreatedFromResId());
    }

    @Test
    public void helpPlaysTheTutorialAndGivesBackTheDeal() {
        MainActivity activity = startPlaying(null, null);
        Board board = activity.board;
        Tile[] pair = differentTiles(board);
        dragTile(pair[0], pair[1]);
        // Snapshot of the piles after one real move, compared once the tutorial has finished.
        List<List<String>> position = copy(board.game.currentPiles);
        openMoreRow(activity, "Help");
        idle(3000);
        // Level -1 marks the tutorial; the loop below follows each hint until the level changes.
        assertEquals(-1, board.game.level);
        assertTrue(board.messageView.getText().toString().contains("Follow the"));
        while (board.game.level == -1) {
            MoveRecord hint = board.game.getHint();
            dragTile(board.tiles[hint.fromRow][hint.fromColumn], board.tiles[hint.toRow][hint.toColumn]);
            idle(2000);
        }
        // The deal in progress, including the move made before Help, comes back after the
        // tutorial.
        assertEquals(position, board.game.currentPiles);
    }

    @Test
    public void shareAndRateOpenTheStorePage() {
        MainActivity activity = startPlaying(null, null);
        String page = "https://play.google.com/store/apps/details?id=com.belvomex.liketiles";
        openMoreRow(activity, "Share");
        // Share is wrapped in a chooser, so the text intent is read from its EXTRA_INTENT; Rate
        // starts ACTION_VIEW on the page directly.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(page));
        openMoreRow(activity, "Rate");
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(page, rate.getDataString());
    }
}
