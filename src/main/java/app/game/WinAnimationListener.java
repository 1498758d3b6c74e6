/*
 * Runs when a tile-to-tile move animation ends: resets both tiles, re-enables input and plays the
 * snap sound. In the tutorial it only advances the tutorial; for a solving move it stops the
 * timer, locks tiles and records the win in GameState counters, per-level Statistics, preferences,
 * the daily challenge store and online leaderboards and achievements. It then ranks time and moves
 * into top-ten lists, saves, and either pulses every tile before continuing through PostSolveTask
 * or posts RefreshTask after 500 ms; medals are refreshed last.
 */
package app.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.belvomex.liketiles.Board;
import com.belvomex.liketiles.MainActivity;
import com.belvomex.liketiles.R;

import java.util.ArrayList;

public class WinAnimationListener extends AnimatorListenerAdapter {
    public final Board board;
    public final Tile fromTile;
    public final Tile toTile;
    /**
     * True when the animated move completed the deal; otherwise handling ends once tiles are
     * re-enabled.
     */
    public final boolean solved;

    public WinAnimationListener(Board board, Tile fromTile, Tile toTile, boolean solved) {
        this.board = board;
        this.fromTile = fromTile;
        this.toTile = toTile;
        this.solved = solved;
    }

    public void onAnimationEnd(Animator animation) {
        // update the view coordinates
        this.fromTile.resetPosition();
        this.toTile.resetPosition();
        // Enabled first; the solved branch disables them again so no move can follow a win.
        board.setTilesEnabled(true);
        MainActivity activity = board.getMainActivity();
        activity.playSound(MainActivity.soundSnap);
        // A positive stage means the tutorial, which skips all win bookkeeping even when solved is
        // true.
        if (board.stage > 0) {
            board.onTutorialNext();
        } else if (solved) {
            board.stopTimer();
            this.board.setTilesEnabled(false);
            // The elapsed seconds are logged once overall and once under a level-specific event
            // name.
            activity.logValueEvent("game_solved", activity.board.game.seconds);
            activity.logValueEvent("game_solved_" + activity.board.game.level,
                    activity.board.game.seconds);
            activity.playSound(MainActivity.soundTadaa);
            GameState gameState = activity.game;
            Deal deal = gameState.currentGame;
            GameHelper signInManager = activity.signInManager;
            int[] bestTimeLeaderboardIds = GameState.bestTimeLeaderboardIds;
            // Levels 4 and up share index 1 of the per-level arrays. For example, 2 maps to
            // 2, and 4 and 7 map to 1.
            int level = deal.level >= 4 ? 1 : deal.level;
            Statistics stats = gameState.getLevelStats(deal.level);
            // One editor gathers the overall counters, rank keys and stats, applied once after the
            // stats are saved.
            SharedPreferences.Editor editor = gameState.prefs.edit();
            // Game totals rise on every win, while deal totals and streaks below rise only when
            // the deal's wonCount is exactly 1, so replaying a won deal counts as a game but not a
            // new deal.
            gameState.gameCount++;
            editor.putInt("gameCount", gameState.gameCount);
            gameState.gameWinCount++;
            editor.putInt("gameWinCount", gameState.gameWinCount);
            gameState.secondCount += deal.seconds;
            editor.putInt("secondCount", gameState.secondCount);
            stats.numGames++;
            stats.gameWinCount++;
            if (deal.wonCount == 1) {
                gameState.dealCount++;
                editor.putInt("dealCount", gameState.dealCount);
                gameState.dealWinCount++;
                editor.putInt("dealWinCount", gameState.dealWinCount);
                stats.dealCount++;
                stats.dealWinCount++;
                stats.currentWinningStreak++;
                if (stats.currentWinningStreak > stats.longestWinningStreak) {
                    stats.longestWinningStreak = stats.currentWinningStreak;
                }
                // The per-level streak lives only in stats; the global streak is also written to
                // preferences and submitted when it sets a new record.
                gameState.currentWinningStreak++;
                editor.putInt("currentWinningStreak", gameState.currentWinningStreak);
                if (gameState.currentWinningStreak > gameState.longestWinningStreak) {
                    gameState.longestWinningStreak = gameState.currentWinningStreak;
                    editor.putInt("longestWinningStreak", gameState.longestWinningStreak);
                    gameState.submitLeaderboardScore(signInManager,
                            R.string.leaderboard_longest_winning_streak,
                            gameState.longestWinningStreak);
                }
            }
            stats.totalTime += deal.seconds;
            boolean newDailyChallengeDay = false;
            // Level 4 results go to a separate preferences store keyed by dailyChallengeDay as a
            // seconds-and-moves pair, replaced only when no entry exists or the new time is
            // strictly faster.
            if (deal.level == 4) {
                IntPair previousDailyChallengeState =
                        gameState.getDailyChallengeState(gameState.dailyChallengeDay);
                if (previousDailyChallengeState == null || deal.seconds < previousDailyChallengeState.first) {
                    Log.i("Logitile", "updateDailyChallengeState: updating key " +
                            String.valueOf(gameState.dailyChallengeDay) + " with " +
                            new IntPair(deal.seconds, deal.numMoves).toString());
                    SharedPreferences.Editor challengePrefs = gameState.getDailyChallengePrefs().edit();
                    challengePrefs.putString(String.valueOf(gameState.dailyChallengeDay),
                            new IntPair(deal.seconds, deal.numMoves).toString());
                    challengePrefs.apply();
                    // The day count rises only when the day had no entry, so improving a day's
                    // time does not count it twice.
                    newDailyChallengeDay = previousDailyChallengeState == null;
                } else {
                    Log.i("Logitile",
                            "updateDailyChallengeState: returning false, not better (new seconds=" +
                                    deal.seconds + ", old score=" +
                                    previousDailyChallengeState.first + ")");
                }
                if (newDailyChallengeDay) {
                    gameState.dailyChallengeDayCount++;
                    editor.putInt("dailyChallengeDayCount", gameState.dailyChallengeDayCount);
                }
            }
            // Online updates need a connected Google API; a null client only logs and the rest
            // still runs.
            if (gameState.isGoogleApiConnected(signInManager)) {
                int leaderboardId =
                        GameState.gamesPlayedLeaderboardIds[level];
                String leaderboardName = gameState.context.getResources().getString(leaderboardId);
                Log.i("Logitile", "Updating score to leaderboard");
                if (signInManager.leaderboardsClient == null) {
                    signInManager.logDebug("incrementScore: LeaderboardsClient is null");
                } else {
                    signInManager.logDebug("incrementScore: " + leaderboardName);
                    ((c.d.b.a.h.h.g) signInManager.leaderboardsClient).e(new c.d.b.a.h.h.h(leaderboardName, 2, 0))
                            .b(new IncrementScoreCallback(signInManager, leaderboardName));
                }

                Log.i("Logitile", "Submitting achievement 1");
                String achievementId =
                        gameState.context.getResources().getString(GameState.firstTimerAchievementIds[level]);
                if (signInManager.achievementsClient == null) {
                    signInManager.logDebug("unlockAchievement: AchievementsClient is null");
                } else {
                    signInManager.logDebug("unlockAchievement: " + achievementId);
                    c.d.b.a.c.m.c_2 achievementsClient = (c.d.b.a.h.h.l) signInManager.achievementsClient;
                    achievementsClient.c(1, c.d.b.a.c.k.I2(new c.d.b.a.h.h.k0(achievementId)));
                }

                Log.i("Logitile", "Submitting achievement 10");
                signInManager.incrementAchievement(gameState.context.getResources()
                        .getString(GameState.club10AchievementIds[level]));

                Log.i("Logitile", "Submitting achievement 100");
                signInManager.incrementAchievement(gameState.context.getResources()
                        .getString(GameState.club100AchievementIds[level]));

                Log.i("Logitile", "Submitting complete");
            }

            // A bestTime of zero means no time yet, so the first win always sets it; later only a
            // strictly faster time replaces and submits it.
            if (stats.bestTime == 0 || deal.seconds < stats.bestTime) {
                stats.bestTime = deal.seconds;
                gameState.submitLeaderboardScore(signInManager, bestTimeLeaderboardIds[level],
                        stats.bestTime);
            }
            int rank;

            // Rank is 1 + the number of entries strictly smaller, so a tie is placed ahead of the
            // equal entry. For example, times [30,45,60] and value=45 give rank 2 and the list
            // [30,45,45,60]. Rank 11 means not placed.
            rank = 1;
            int value = deal.seconds;
            // The early break gives the right rank only because top10Times is kept sorted
            // ascending.
            for (TimedValue tv : stats.top10Times) {
                if (value <= tv.value) {
                    break;
                }
                rank++;
            }
            // Only ranks 1 to 10 insert and trim; otherwise rank becomes 0 and no rank key is
            // written.
            if (rank <= 10) {
                stats.top10Times.add(rank - 1, new TimedValue(value));
                stats.trimTop10(stats.top10Times);
            } else {
                rank = 0;
            }
            deal.top10TimeRank = rank;
            if (deal.top10TimeRank > 0) {
                editor.putInt(deal.keyPrefix() + "top10TimeRank", deal.top10TimeRank);
            }

            // Moves use the same ranking rule with numMoves and their own top-ten list.
            rank = 1;
            value = deal.numMoves;
            for (TimedValue tv : stats.top10Moves) {
                if (value <= tv.value) {
                    break;
                }
                rank++;
            }
            if (rank <= 10) {
                stats.top10Moves.add(rank - 1, new TimedValue(value));
                stats.trimTop10(stats.top10Moves);
            } else {
                rank = 0;
            }
            deal.top10MovesRank = rank;
            if (deal.top10MovesRank > 0) {
                editor.putInt(deal.keyPrefix() + "top10MovesRank", deal.top10MovesRank);
            }
            // As with time, zero means unset, so the first win always records its move count.
            if (stats.bestMoves == 0 || deal.numMoves < stats.bestMoves) {
                stats.bestMoves = deal.numMoves;
                gameState.submitLeaderboardScore(signInManager,
                        GameState.fewestMovesLeaderboardIds[level], stats.bestMoves);
            }
            stats.saveStats(editor);
            editor.apply();

            if (stats.bestTime == 0 || deal.seconds < stats.bestTime) {
                stats.bestTime = deal.seconds;
                gameState.submitLeaderboardScore(signInManager, bestTimeLeaderboardIds[level],
                        stats.bestTime);
            }

            if (gameState.winningAnimationEnabled) {
                // Orientation stays locked during the pulse; PostSolveTask calls updateOrientation
                // before continuing.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                Board mainBoard = activity.board;
                PostSolveTask onFinished = new PostSolveTask(activity);
                mainBoard.animating = true;
                // pulse every tile; the first animation reports the end
                ArrayList<Animation> animations = new ArrayList<>();
                for (Tile[] tileRow : mainBoard.tiles) {
                    for (TextView view : tileRow) {
                        Animation pulse = new ScaleAnimation(1.0f, 0.01f, 1.0f, 0.01f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        pulse.setFillAfter(false);
                        pulse.setDuration(500);
                        // Each pulse shrinks to 1% and back, 500 ms per pass with 5 reversing
                        // repeats, so six passes take about 3 s and end at full size with
                        // fill-after off.
                        pulse.setRepeatCount(5);
                        pulse.setRepeatMode(Animation.REVERSE);
                        view.startAnimation(pulse);
                        animations.add(pulse);
                    }
                }
                // All pulses start together with equal timing, so the first one's end stands for
                // all; get(0) needs the board to have at least one tile.
                animations.get(0).setAnimationListener(new BoardAnimationListener(mainBoard, onFinished));
            } else {
                // Without the animation the game continues after a fixed 500 ms delay.
                activity.handler.postDelayed(new RefreshTask(activity), 500);
            }
            // Medals are refreshed in both branches, passing the timerEnabled preference.
            board.updateMedals(board.getPrefs().timerEnabled);
        }
    }
}
