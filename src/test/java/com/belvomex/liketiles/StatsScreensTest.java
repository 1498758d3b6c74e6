/*
 * Tests the Daily calendar, the statistics table and the top 10 lists, reaching each one through
 * the clicks or activity calls the app uses and reading the newest popup's views. popupContent
 * asserts that the newest popup is showing before returning its content. cell reads one TableRow
 * cell as text, so the table checks can name row and column indices directly. startSolved wins a
 * tiny Easy deal so the statistics hold exactly one win. The top 10 test seeds preferences before
 * startSolved so the new game is ranked among ten earlier ones.
 */
package com.belvomex.liketiles;

import static com.belvomex.liketiles.MainActivityTest.dragTile;
import static com.belvomex.liketiles.MainActivityTest.idle;
import static com.belvomex.liketiles.MainActivityTest.prefs;
import static com.belvomex.liketiles.MainActivityTest.start;
import static com.belvomex.liketiles.MainActivityTest.startPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.game.AppUtils;
import app.game.CalendarAdapter;
import app.game.CalendarInfo;
import app.game.IntPair;
import app.game.MoveRecord;

/** The Daily Challenge, statistics and top 10 screens, opened as a user opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class StatsScreensTest {

    static ViewGroup popupContent() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Failing here reports a screen that did not open, rather than a confusing cast or view
        // error later on.
        assertTrue(popup.isShowing());
        return (ViewGroup) popup.getContentView();
    }

    static String cell(TableLayout table, int row, int column) {
        // Assumes every table child is a TableRow whose cells are TextViews; a child of any other
        // type throws ClassCastException.
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /** Solves the 2 x 2 Easy deal with one move. */
    static MainActivity startSolved() {
        // The two layouts differ only in the tiles at [0][1] and [1][1], which are the two tiles
        // the single drag below uses.
        MainActivity activity = startPlaying("A,B|B,A", "A,A|B,B");
        dragTile(activity.board.tiles[0][1], activity.board.tiles[1][1]);
        // Four seconds lets the win finish before callers read the statistics.
        idle(4000);
        return activity;
    }

    @Test
    public void calendarSelectsOnlyPastDaysOfItsSixMonths() {
        CalendarAdapter adapter = new CalendarAdapter(start(), 10, 10);
        assertEquals(6, adapter.months.size());
        CalendarInfo last = adapter.months.get(5);
        // lastPastPosition is today's cell in the last month; every position after it is a future
        // day or padding.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), adapter.dayNumber(last, adapter.lastPastPosition));
        assertEquals(last.lastPosition + 1, adapter.getCount());
        int days = 0;
        for (int position = 0; position < adapter.getCount(); position++) {
            CalendarInfo month = adapter.monthAt(position);
            int day = adapter.dayNumber(month, position);
            // A day number of 0 or less marks a non-day cell; select must accept exactly the real
            // days up to today and refuse all other cells.
            boolean selectable = day > 0 && position <= adapter.lastPastPosition;
            assertEquals(selectable, adapter.select(position));
            if (day > 0) {
                days++;
                Calendar date = Calendar.getInstance(AppUtils.usLocale);
                date.setTimeInMillis(adapter.dayMillis(month, day));
                // Round trip: the millis of a day map back to the same grid position and the same
                // day of month.
                assertEquals(position, adapter.positionOf(date));
                assertEquals(day, date.get(Calendar.DAY_OF_MONTH));
            }
            if (selectable) {
                assertEquals(adapter.dayMillis(month, day), adapter.selectedMillis());
            }
        }
        int expected = 0;
        for (CalendarInfo month : adapter.months) {
            expected += month.daysInMonth;
        }
        // Every day of all six months appears exactly once, so the counted cells equal the sum of
        // daysInMonth.
        assertEquals(expected, days);
        // Position 0 shows the first month's name instead of a day.
        assertEquals(adapter.months.get(0).monthName,
                ((TextView) adapter.getView(0, null, null)).getText().toString());
    }

    @Test
    public void dailyPlaysAChosenPastDayAndTheCalendarMarksItSolved() {
        MainActivity activity = startPlaying(null, null);
        Board board = activity.board;
        board.controlBar.gameButton.performClick();
        MainActivityTest.clickMenuRow("Daily");
        GridView grid = (GridView) popupContent().getChildAt(0);
        CalendarAdapter adapter = (CalendarAdapter) grid.getAdapter();
        int today = adapter.lastPastPosition;
        // The calendar opens with today selected.
        assertEquals(today, adapter.selectedPosition);

        // a future day (or the padding after the last day) is refused
        grid.performItemClick(null, today + 1, 0);
        assertEquals(today, adapter.selectedPosition);

        CalendarInfo first = adapter.months.get(0);
        // Day 1 of the first month sits at firstPosition + 7 + firstWeekday; with firstPosition 0
        // and firstWeekday 3 that is position 10. The selection and the dayMillis(first, 1) checks
        // that follow rely on this.
        int dayOne = first.firstPosition + 7 + first.firstWeekday;
        grid.performItemClick(null, dayOne, 0);
        assertEquals(dayOne, adapter.selectedPosition);
        long day = adapter.dayMillis(first, 1);
        // The popup's second child starts the chosen day.
        popupContent().getChildAt(1).performClick();
        idle(3000);
        assertEquals(day, activity.game.dailyChallengeDay);
        assertEquals(day, prefs().getLong("dailyChallengeDay", 0));
        // The daily deal runs as level 4 and is stored under gameLevel; the header then shows the
        // month name and day in the US locale.
        assertEquals(4, prefs().getInt("gameLevel", 0));
        assertEquals(4, board.game.level);
        assertEquals(new SimpleDateFormat("MMMM d", AppUtils.usLocale).format(new Date(day)),
                board.header.levelButton.getText().toString());
        // No state is saved for a day until it has been solved.
        assertNull(activity.game.getDailyChallengeState(day));

        // The cap of 100 hints ends the loop even if the hints never solve the deal.
        for (int i = 0; i < 100 && !board.game.solved; i++) {
            MoveRecord hint = board.game.getHint();
            dragTile(board.tiles[hint.fromRow][hint.fromColumn], board.tiles[hint.toRow][hint.toColumn]);
        }
        assertTrue(board.game.solved);
        // The saved pair holds seconds in first and moves in second.
        IntPair state = activity.game.getDailyChallengeState(day);
        assertEquals(board.game.numMoves, state.second);
        assertEquals(board.game.seconds, state.first);

        idle(4000);
        // Reopening builds a new adapter, so the solved mark must come from saved state.
        activity.showDailyChallenge();
        adapter = (CalendarAdapter) ((GridView) popupContent().getChildAt(0)).getAdapter();
        TextView solved = (TextView) adapter.getView(dayOne, null, null);
        // A solved day shows no number, only the calendar_solved background.
        assertEquals("", solved.getText().toString());
        assertEquals(R.drawable.calendar_solved, shadowOf(solved.getBackground()).getCreatedFromResId());
    }

    @Test
    public void statisticsResetOnlyAfterConfirming() {
        MainActivity activity = startSolved();
        activity.showStats();
        ViewGroup content = popupContent();
        // The table sits inside child 0 of the popup; child 1 is the reset button clicked below.
        TableLayout table = (TableLayout) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // The table is laid out in blocks of nine rows: All levels at 0, Easy at 9 and Medium at
        // 18. Games won is the fourth row of each block, so rows 3, 12 and 21 hold the win counts.
        assertEquals("All levels", cell(table, 0, 0));
        assertEquals("Games won", cell(table, 3, 0));
        assertEquals("1", cell(table, 3, 1));
        assertEquals("Easy", cell(table, 9, 0));
        assertEquals("1", cell(table, 12, 1));
        assertEquals("Medium", cell(table, 18, 0));
        assertEquals("0", cell(table, 21, 1));

        content.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button leaves the counts and the table unchanged; the positive button below
        // clears them.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals(1, activity.game.getLevelStats(0).gameWinCount);
        assertEquals("1", cell(table, 3, 1));

        content.getChildAt(1).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(0, activity.game.getLevelStats(0).gameWinCount);
        assertEquals(0, activity.game.getLevelStats(-1).top10Moves.size());
        // A default of 1 proves the key was rewritten to 0 and not merely left absent.
        assertEquals(0, prefs().getInt("gameWinCount_Easy", 1));
        // After the reset only one nine-row block remains, and it now starts with Easy.
        assertEquals(9, table.getChildCount());
        assertEquals("Easy", cell(table, 0, 0));
        assertEquals("0", cell(table, 3, 1));
    }

    @Test
    public void top10OpensFromTheHeaderKeepsItsTabAndSharesAPicture() {
        // ten slower, longer earlier games: the new one comes first and the lists keep ten
        SharedPreferences.Editor earlier = prefs().edit().putInt("top10Times_Easy_count", 10).putInt("top10Moves_Easy_count", 10);
        // Ten earlier Easy entries with times 100 to 109 and moves 5 to 14 all rank behind the
        // one-move win.
        for (int i = 0; i < 10; i++) {
            earlier.putInt("top10Times_Easy_value" + i, 100 + i).putInt("top10Moves_Easy_value" + i, 5 + i);
        }
        earlier.commit();
        MainActivity activity = startSolved();
        // Tapping the moves value opens the top 10 on its first tab.
        activity.board.header.movesValue.performClick();
        idle(100);
        ViewGroup content = popupContent();
        ViewGroup tabs = (ViewGroup) content.getChildAt(0);
        TableLayout table = (TableLayout) content.getChildAt(1);
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        assertEquals("Moves", cell(table, 0, 1));
        // One header row plus ten entries makes 11 rows, so the list was cut back to ten after the
        // new game.
        assertEquals(11, table.getChildCount());
        assertEquals("1", cell(table, 1, 1));

        // The third tab child is stored as statsTab 1, and its table shows only the header row.
        tabs.getChildAt(2).performClick();
        assertEquals(1, prefs().getInt("statsTab", -1));
        assertEquals(1, table.getChildCount());
        tabs.getChildAt(1).performClick();
        assertEquals(11, table.getChildCount());

        // The popup's third child shares a PNG of the list through a chooser; the file must not be
        // empty.
        popupContent().getChildAt(2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.length() > 0);

        // Dismissing this popup makes the next popupContent return the popup opened from the time
        // value.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        idle(200);
        activity.board.header.timeValue.performClick();
        content = popupContent();
        // Tapping the time value opens the second tab, whose column reads Time.
        assertTrue(((RadioButton) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).isChecked());
        assertEquals("Time", cell((TableLayout) content.getChildAt(1), 0, 1));
        assertEquals(11, ((TableLayout) content.getChildAt(1)).getChildCount());
    }
}
