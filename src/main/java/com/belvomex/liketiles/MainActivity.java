package com.belvomex.liketiles;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.InterstitialController;
import app.game.AmazonInterstitialListener;
import app.game.BoardResetTask;
import app.game.ChartboostAdListener;
import app.game.ControlBar;
import app.game.DcMenuClickListener;
import app.game.DealSelectListener;
import app.game.Dimens;
import app.game.DismissClickListener;
import app.game.EasyLevelClickListener;
import app.game.ExpertLevelClickListener;
import app.game.GameHelper;
import app.game.GameState;
import app.game.HardLevelClickListener;
import app.game.MediumLevelClickListener;
import app.game.NewGameClickListener;
import app.game.PopupDismissListener;
import app.game.SignInCallback;
import app.game.SoundLoader;
import app.game.Statistics;

import java.util.Timer;

/**
 * The game's only screen: the board with its header and control bar, the popups opened from them,
 * and the background threads that keep each level's cache of generated deals filled.
 */
public class MainActivity extends Activity {
    /** Generated deals kept ready per level */
    public static final int DEAL_CACHE_SIZE = 5;

    public static SoundPool soundPool;
    public static int soundSlidePaper, soundSlideNetwork, soundNewGame, soundTadaa, soundSnap, soundHint,
            soundReplay, soundLevelChange, soundReward, soundShortClick, soundBackButton, soundError;
    public static int launchCount;
    public static int noTabIndex = -1;

    public FirebaseAnalytics analytics;
    public GameState game;
    public Handler handler;
    public Board board;
    public GameHelper signInManager;
    public InterstitialController interstitialAd;
    public Timer retryTimer, interstitialTimer, bannerTimer;
    public Object currentPopup;
    public boolean hintPending;
    public boolean destroyed;
    public long lastAdAttemptTime;

    /** Does nothing; ends the slide-in of a deal that needs no follow-up. */
    public final Runnable noAction = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchCount++;
        Dimens.init(getResources().getDisplayMetrics().density);
        analytics = FirebaseAnalytics.getInstance(this);
        game = new GameState(this);
        handler = new Handler(Looper.getMainLooper());
        setContentView(R.layout.main);
        updateBackground();
        board = (Board) findViewById(R.id.board);
        new Thread(new SoundLoader(this)).start();

        ControlBar controls = board.hintButton;
        controls.gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGameMenu(true);
            }
        });
        board.header.levelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGameMenu(false);
            }
        });
        controls.hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint();
            }
        });
        controls.soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game.soundEnabled = !game.soundEnabled;
                game.saveSettings();
                board.hintButton.setButtonIcon(board.hintButton.soundButton,
                        game.soundEnabled ? R.drawable.button_soundon : R.drawable.button_soundoff);
                playSound(soundShortClick);
            }
        });

        if (game.playServicesEnabled) {
            signInManager = new GameHelper(this);
            signInManager.signInClient.silentSignIn().addOnCompleteListener(new SignInCallback(signInManager));
        }
        interstitialAd = new InterstitialController(this);
        interstitialAd.setListener(new AmazonInterstitialListener(this));
        interstitialAd.loadAd(null);
        adMobInterstitial = new c.d.b.a.a.InterstitialAd();
        adMobInterstitial.setAdListener(new app.game.AdMobInterstitialListener(this));
        loadBannerAd();
        c.c.a.t.a = new ChartboostAdListener(this);
        cacheInterstitial();
        resetAdTimer(this);

        boolean firstRun = game.isFirstTimeGame();
        board.loadGame(game.currentGame, true, firstRun ? new BoardResetTask(board) : noAction);
        for (int level = 0; level < 4; level++) {
            onDealGenerated(level);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        board.stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!board.animating) {
            board.startTimer();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        board.stopTimer();
        super.onDestroy();
    }

    /** The app background: a drawable, or a colour where the id is negative. */
    public void updateBackground() {
        int background = game.getBackgroundDrawable();
        View mainLayout = findViewById(R.id.mainLayout);
        if (background < 0) {
            mainLayout.setBackground(new ColorDrawable(getResources().getColor(-background, null)));
        } else {
            mainLayout.setBackgroundResource(background);
        }
    }

    // Daily Challenge, statistics and top 10
    public void showDailyChallenge() { }
    public void showStats() { }
    public void fillTable(TableLayout table, Statistics stats) { }
    public void fillTop10Table(TableLayout table, Statistics stats, String statsKey) { }
    public static int statsTabIndex(MainActivity activity, int checkedId) { return 0; }
    public static void shareCapture(MainActivity activity, PopupWindow popup, String name) { }
    public static void showResetStatsDialog(MainActivity activity, DialogInterface.OnClickListener listener) { }
    public static void confirm(MainActivity activity, DialogInterface.OnClickListener listener) { }

    public void playSound(int id) {
        if (game.soundEnabled && soundPool != null) {
            soundPool.play(id, 1f, 1f, 0, 0, 1f);
        }
    }

    public void logEvent(String name) {
        if (analytics != null) {
            analytics.logEvent(name, null);
        }
    }

    public void logValueEvent(String name, long value) {
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("value", value);
            analytics.logEvent(name, bundle);
        }
    }

    public void logAdEvent(String name, String network) {
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("network", network);
            analytics.logEvent(name, bundle);
        }
    }

    /** Spends one hint and points the finger at a move. */
    public void showHint() {
        if (board.animating || board.game.solved || game.hintBalance <= 0 || board.game.getHint() == null) {
            return;
        }
        game.addHintBalance(-1);
        hintPending = true;
        if (adTimerAllows(this)) {
            new app.game.HouseAdLauncher(this).run();
        } else {
            showPendingHint();
        }
    }

    /** The tutorial is over for good: a real deal of the default level starts. */
    public void showTutorialEnd() {
        board.stage = 0;
        game.version = 1;
        SharedPreferences.Editor editor = game.prefs.edit();
        editor.putInt("version", game.version);
        editor.apply();
        game.setLevel(game.defaultLevel);
        board.loadGame(game.currentGame, true, noAction);
    }

    /** Ends the deal in play and deals a new one of the same level. */
    public void restartGame() {
        game.finishGame(true);
        game.startNewGame();
        playSound(soundNewGame);
        board.loadGame(game.currentGame, true, noAction);
    }

    /** Plays the same deal again from its start. */
    public void replayGame() {
        playSound(soundReplay);
        board.restartGame(noAction);
    }

    public static void changeLevel(MainActivity activity, int level) {
        activity.board.stopTimer();
        activity.game.setLevel(level);
        activity.playSound(soundLevelChange);
        activity.board.loadGame(activity.game.currentGame, true, activity.noAction);
    }

    /**
     * The Game menu: new game and replay, then the levels and the Daily Challenge. The header's
     * level button shows the levels alone.
     */
    public void showGameMenu(boolean withDealRows) {
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xF0303030);
        PopupWindow popup = new PopupWindow(menu, Dimens.dp(220), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        if (withDealRows) {
            addMenuRow(menu, "New game", new NewGameClickListener(this, popup));
            addMenuRow(menu, "Replay", new DismissClickListener(this, popup));
        }
        addMenuRow(menu, "Easy", new EasyLevelClickListener(this, popup));
        addMenuRow(menu, "Medium", new MediumLevelClickListener(this, popup));
        addMenuRow(menu, "Hard", new HardLevelClickListener(this, popup));
        addMenuRow(menu, "Expert", new ExpertLevelClickListener(this, popup));
        addMenuRow(menu, "Daily", new DcMenuClickListener(this, popup));
        addMenuRow(menu, "Close", new DealSelectListener(this, popup));
        registerPopup(popup);
        popup.showAtLocation(board, Gravity.CENTER, 0, 0);
    }

    public Button addMenuRow(LinearLayout menu, String label, View.OnClickListener listener) {
        Button row = new Button(this);
        row.setText(label);
        row.setOnClickListener(listener);
        menu.addView(row);
        return row;
    }

    /** Keeps the board disabled while the popup is open. */
    public void registerPopup(PopupWindow popup) {
        currentPopup = popup;
        board.setTilesEnabled(false);
        popup.setOnDismissListener(new PopupDismissListener(this, popup));
    }

    // More menu screens
    public void showSettings() { }
    public void showEmojiPicker() { }
    public void showThemes() { }
    public void showHelp() { }
    public void shareMain() { }
    public void rateApp(String source) { }

    /** Releases the orientation lock taken for a popup or the winning animation. */
    public void updateOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /** Starts the next generator of a level while its cache is short. */
    public void onDealGenerated(int level) {
        if (!destroyed && game.generatedDealsByLevel.get(level).size() < DEAL_CACHE_SIZE) {
            new Thread(new DealGenerator(this, level)).start();
        }
    }

    /** The least time between two ads, in seconds. */
    public static final long AD_INTERVAL_SECONDS = 180;

    public c.d.b.a.a.InterstitialAd adMobInterstitial;

    /** True when the last ad attempt is long enough ago for another ad. */
    public static boolean adTimerAllows(MainActivity activity) {
        return app.game.AppUtils.currentTimeSeconds() - activity.lastAdAttemptTime >= AD_INTERVAL_SECONDS;
    }

    /** After a solve, when the ad timer allows: a loaded interstitial, else the house ad. */
    public static void continueAfterAd(MainActivity activity) {
        if (!adTimerAllows(activity)) {
            return;
        }
        if (c.c.a.t.hasInterstitial("Default")) {
            app.game.InterstitialLauncher.INSTANCE.run();
        } else if (activity.adMobInterstitial.isLoaded()) {
            activity.adMobInterstitial.show();
        } else {
            new app.game.HouseAdLauncher(activity).run();
        }
    }

    public static void resetAdTimer(MainActivity activity) {
        activity.lastAdAttemptTime = app.game.AppUtils.currentTimeSeconds();
    }

    public static void onInterstitialClicked(MainActivity activity, String network) {
        GameState game = activity.game;
        game.interstitialClickCount++;
        game.prefs.edit().putInt("counterInterstitialClick", game.interstitialClickCount).apply();
        activity.logAdEvent("ad_interstitial_click", network);
    }

    /** Asks Chartboost for an interstitial; a failure reaches ChartboostAdListener. */
    public void cacheInterstitial() {
        c.c.a.t.cacheInterstitial("Default");
    }

    /** Loads the Amazon interstitial after the delay. */
    public void scheduleBannerTimer(int delayMs) {
        bannerTimer = scheduleOnUiThread(bannerTimer, new app.game.BoardRefreshTask(this), delayMs);
    }

    /** Loads the AdMob interstitial after the delay. */
    public void scheduleInterstitialTimer(int delayMs) {
        interstitialTimer = scheduleOnUiThread(interstitialTimer, new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        }, delayMs);
    }

    /**
     * Cancels the old timer; a new one runs the task on the UI thread after the delay, unless this
     * activity is gone by then.
     */
    public Timer scheduleOnUiThread(Timer old, final Runnable task, int delayMs) {
        if (old != null) {
            old.cancel();
        }
        Timer timer = new Timer();
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                if (!destroyed) {
                    runOnUiThread(task);
                }
            }
        }, delayMs);
        return timer;
    }

    /** Loads the AdMob interstitial; a failure reaches AdMobInterstitialListener. */
    public void loadBannerAd() {
        adMobInterstitial.loadAd();
    }

    /** Shows the hint that waited for the house ad; it was paid for when asked for. */
    public void showPendingHint() {
        if (!hintPending) {
            return;
        }
        hintPending = false;
        board.game.numHints++;
        board.game.save();
        logEvent("hint");
        playSound(soundHint);
        board.showHint(false);
    }

    public void openStore(String packageName) {
        startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=" + packageName)));
    }
}
