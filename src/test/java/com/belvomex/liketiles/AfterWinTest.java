/*
 * Checks what follows a solved deal or a hint request: the house-ad popup and its Install and Exit
 * buttons, an interstitial shown in its place, timers that retry failed ad loads, and the sign-in
 * flow in front of leaderboards and achievements. The tests reuse MainActivityTest's start,
 * startPlaying, dragTile and idle, and set lastAdAttemptTime to 0 before acting so the ad timer
 * lets an ad through. The static fields InterstitialAd.fill and c.d.b.a.b.a.d.c.p.b are set inside
 * try and reset in finally so their state does not carry into other tests.
 */
package com.belvomex.liketiles;

import static com.belvomex.liketiles.MainActivityTest.dragTile;
import static com.belvomex.liketiles.MainActivityTest.idle;
import static com.belvomex.liketiles.MainActivityTest.start;
import static com.belvomex.liketiles.MainActivityTest.startPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import app.game.AppUtils;
import app.game.MainMenuItemClickListener;

/** After a win: ads, the house ad, sign-in, leaderboards and achievements. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class AfterWinTest {

    /**
     * Robolectric records popups on the application shadow; this returns the most recent one, or
     * null when none was shown, which the interstitial test allows for.
     */
    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void click(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
        // Running the main looper for a second lets the work the click posts, such as dismissing
        // the popup, happen before the caller asserts.
        idle(1000);
    }

    /**
     * Only solves the two-row deal the tests seed, start A,B|B,A with solution A,A|B,B: swapping
     * tile [0][1] (B) with tile [1][1] (A) gives A,A|B,B. The four-second idle lets the win and
     * what follows it run.
     */
    static Board solve(MainActivity activity) {
        Board board = activity.board;
        dragTile(board.tiles[0][1], board.tiles[1][1]);
        idle(4000);
        return board;
    }

    @Test
    public void aSolveBringsTheHouseAdOnceTheAdTimerAllows() {
        MainActivity activity = startPlaying("A,B|B,A", "A,A|B,B");
        // Zero puts the last ad attempt far in the past, so the win is allowed to bring an ad.
        activity.lastAdAttemptTime = 0;
        solve(activity);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.houseAdInstall));
        // The event name ends with the game at houseAdIndex, so this list's order is taken to
        // match the order MainActivity rotates through.
        assertTrue(activity.analytics.events.contains(
                "ad_house_full_" + Arrays.asList("klondike", "freecell", "spider", "sudoku").get(MainActivity.houseAdIndex)));

        click(popup, R.id.houseAdExit);
        assertFalse(popup.isShowing());
        assertNull(activity.currentPopup);
        // Closing the popup stamps the attempt time in seconds; a delta of 1 tolerates a second
        // boundary passing between the two reads.
        assertEquals(AppUtils.currentTimeSeconds(), activity.lastAdAttemptTime, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void aFilledAdMobInterstitialShowsInPlaceOfTheHouseAdAndItsCloseLoadsAgain() {
        // Makes the interstitial report a filled load, so startup already has one loaded before
        // the solve.
        c.d.b.a.a.InterstitialAd.fill = true;
        try {
            MainActivity activity = startPlaying("A,B|B,A", "A,A|B,B");
            List<String> events = activity.analytics.events;
            assertTrue(activity.adMobInterstitial.isLoaded());
            // One receive so far, from the startup load; the second, checked after the solve,
            // comes from loading again once the shown interstitial closes.
            assertEquals(1, Collections.frequency(events, "ad_interstitial_received"));
            activity.lastAdAttemptTime = 0;
            solve(activity);
            PopupWindow popup = latestPopup();
            // Either no popup was shown at all or the latest one is not the house ad.
            assertTrue(popup == null || popup.getContentView().findViewById(R.id.houseAdInstall) == null);
            assertEquals(2, Collections.frequency(events, "ad_interstitial_received"));
            assertTrue(activity.adMobInterstitial.isLoaded());
            assertEquals(AppUtils.currentTimeSeconds(), activity.lastAdAttemptTime, 1);
        } finally {
            c.d.b.a.a.InterstitialAd.fill = false;
        }
    }

    @Test
    public void aHintWaitsForTheHouseAdWhichInstallRefundsAndCloseShows() {
        // With no seeded deal the level-0 deal comes from the game itself; only the hint and the
        // popup matter here.
        MainActivity activity = startPlaying(null, null);
        Board board = activity.board;
        int balance = activity.game.hintBalance;
        activity.lastAdAttemptTime = 0;
        board.controlBar.hintButton.performClick();
        idle(1000);
        PopupWindow popup = latestPopup();
        int index = MainActivity.houseAdIndex;
        // The hint waits behind the popup: it is pending and the tiles stay disabled until a popup
        // button is pressed.
        assertTrue(activity.hintPending);
        assertFalse(board.tiles[0][0].enabled);
        click(popup, R.id.houseAdInstall);
        // Install refunds the hint, so the balance is unchanged and nothing is pending, and it
        // opens the store page of the advertised game.
        assertEquals(balance, activity.game.hintBalance);
        assertFalse(activity.hintPending);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith("details?id=com.belvomex." + new String[]{"klondike", "freecell", "spider", "sudoku"}[MainActivity.houseAdIndex]));
        assertTrue(board.tiles[0][0].enabled);

        board.controlBar.hintButton.performClick();
        idle(1000);
        // Each house ad advances the index by one, wrapping after four games, e.g. 3 becomes (3 +
        // 1) % 4 = 0.
        assertEquals((index + 1) % 4, MainActivity.houseAdIndex);
        PopupWindow second = latestPopup();
        click(second, R.id.houseAdExit);
        // Exit instead lets the hint go through: one hint is spent and the finger hint shows.
        assertEquals(balance - 1, activity.game.hintBalance);
        assertEquals(View.VISIBLE, board.fingerHint.getVisibility());
        assertEquals(1, board.game.numHints);

        // the close restarted the ad timer: the next hint comes at once
        board.controlBar.hintButton.performClick();
        assertEquals(2, board.game.numHints);
        // The third hint opened no new popup.
        assertSame(second, latestPopup());
    }

    @Test
    public void aFailedInterstitialLoadSchedulesItsRetry() throws InterruptedException {
        // Without fill, all three ad sources fail at startup, each logging one failure and keeping
        // a retry timer.
        MainActivity activity = start();
        assertNotNull(activity.retryTimer);
        assertNotNull(activity.interstitialTimer);
        assertNotNull(activity.amazonTimer);
        List<String> events = activity.analytics.events;
        assertEquals(3, Collections.frequency(events, "ad_interstitial_failed"));

        Timer chartboost = activity.retryTimer;
        // Runs one retry directly and reschedules the other two with argument 1; the real sleep
        // lets those timer threads fire and idle runs what they post, giving three more failures
        // and three new Timer objects.
        new app.game.ActivityTimerTask(activity).run();
        activity.scheduleInterstitialTimer(1);
        activity.scheduleAmazonTimer(1);
        Timer adMob = activity.interstitialTimer, amazon = activity.amazonTimer;
        Thread.sleep(200);
        idle(100);
        assertEquals(6, Collections.frequency(events, "ad_interstitial_failed"));
        assertNotSame(chartboost, activity.retryTimer);
        assertNotSame(adMob, activity.interstitialTimer);
        assertNotSame(amazon, activity.amazonTimer);
    }

    @Test
    public void signedOutTheMenuRowsStartSignInWhoseResultConnects() {
        // Signed out, no achievements client exists yet.
        MainActivity activity = start();
        assertNull(activity.signInManager.achievementsClient);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult signIn = null;
        // Menu rows 3 and 4 each start sign-in with request code 9001; signIn keeps the last one
        // to answer below.
        for (int row = 3; row <= 4; row++) {
            new MainMenuItemClickListener(activity).onItemClick(null, null, row, 0);
            signIn = shadow.getNextStartedActivityForResult();
            assertEquals(9001, signIn.requestCode);
        }
        assertTrue(activity.analytics.events.containsAll(
                Arrays.asList("open_leaderboard_sign_in", "open_achievements_sign_in")));

        // A cancelled result leaves the clients unset; an OK result while the static field holds
        // an account creates both clients, after which row 3 opens directly with request code
        // 9002.
        shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertNull(activity.signInManager.achievementsClient);
        c.d.b.a.b.a.d.c.p.b = new com.google.android.gms.auth.api.signin.GoogleSignInAccount();
        try {
            shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
            assertNotNull(activity.signInManager.achievementsClient);
            assertNotNull(activity.signInManager.leaderboardsClient);
            new MainMenuItemClickListener(activity).onItemClick(null, null, 3, 0);
            assertEquals(9002, shadow.getNextStartedActivityForResult().requestCode);
        } finally {
            c.d.b.a.b.a.d.c.p.b = null;
        }
    }

    @Test
    public void signedInASolveReachesLeaderboardsAndAchievements() {
        // Set before startPlaying so the activity starts signed in.
        c.d.b.a.b.a.d.c.p.b = new com.google.android.gms.auth.api.signin.GoogleSignInAccount();
        try {
            MainActivity activity = startPlaying("A,B|B,A", "A,A|B,B");
            solve(activity);
            app.game.GameHelper helper = activity.signInManager;
            List<String> scores = helper.leaderboardsClient.calls;
            // Each submission is recorded by the leaderboards client as a string; one won Easy
            // game gives 1 for games played, fewest moves and streak, and the deal's seconds as
            // best time.
            assertTrue(scores.contains("submit leaderboard_easy_games_played 1"));
            assertTrue(scores.contains("submit leaderboard_easy_fewest_moves 1"));
            assertTrue(scores.contains("submit leaderboard_longest_winning_streak 1"));
            assertTrue(scores.contains("submit leaderboard_easy_best_time " + activity.board.game.seconds));
            // The achievements client must see exactly these calls in this order.
            assertEquals(Arrays.asList("unlock achievement_easy_first_timer",
                    "increment achievement_easy_10_club 1", "increment achievement_easy_100_club 1"),
                    helper.achievementsClient.calls);

            ShadowActivity shadow = shadowOf(activity);
            // Signed in, both rows skip sign-in and start with request code 9002.
            for (int row = 3; row <= 4; row++) {
                new MainMenuItemClickListener(activity).onItemClick(null, null, row, 0);
                assertEquals(9002, shadow.getNextStartedActivityForResult().requestCode);
            }
        } finally {
            c.d.b.a.b.a.d.c.p.b = null;
        }
    }
}
