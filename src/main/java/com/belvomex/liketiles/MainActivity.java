/*
 * Runs the whole game screen. onCreate sizes views through Dimens before inflating the layout,
 * wires the header and control-bar buttons to popup builders, sets up sign-in and several ad
 * sources, loads the current deal into the board, and starts deal generators for the cached
 * levels. Every popup passes through registerPopup, which disables the tiles, and most screens are
 * built by showScreen. Hints and ads share lastAdAttemptTime: adTimerAllows gates both, and a hint
 * paid for while a house ad shows waits in hintPending until showPendingHint. Timers and
 * generators check destroyed, so nothing new starts after onDestroy.
 */
package com.belvomex.liketiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import c.d.b.a.a.InterstitialAd;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.InterstitialController;
import app.game.AdMobInterstitialListener;
import app.game.AmazonInterstitialListener;
import app.game.AppUtils;
import app.game.BoardRefreshTask;
import app.game.BoardResetTask;
import app.game.CalendarAdapter;
import app.game.ChartboostAdListener;
import app.game.ControlBar;
import app.game.Deal;
import app.game.DcMenuClickListener;
import app.game.DealSelectListener;
import app.game.Dimens;
import app.game.DismissClickListener;
import app.game.EasyLevelClickListener;
import app.game.ExpertLevelClickListener;
import app.game.GameHelper;
import app.game.GameState;
import app.game.HardLevelClickListener;
import app.game.HouseAdLauncher;
import app.game.ImageGridAdapter;
import app.game.ImageTileAdapter;
import app.game.InterstitialLauncher;
import app.game.MainMenuItemClickListener;
import app.game.MediumLevelClickListener;
import app.game.MenuItemClickListener;
import app.game.NewGameClickListener;
import app.game.PopupDismissListener;
import app.game.SignInCallback;
import app.game.SoundLoader;
import app.game.Statistics;
import app.game.StatsTabListener;
import app.game.Tile;
import app.game.TileGridAdapter;
import app.game.TileKind;
import app.game.TileLabelAdapter;
import app.game.TimedValue;
import app.game.Top10ClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The game's only screen: the board with its header and control bar, the popups opened from them,
 * and the background threads that keep each level's cache of generated deals filled.
 */
public class MainActivity extends Activity {
    /** Generated deals kept ready per level */
    public static final int DEAL_CACHE_SIZE = 5;
    /** The least time between two ads, in seconds */
    public static final long AD_INTERVAL_SECONDS = 180;

    /**
     * playSound skips while this is null, so any sound asked for before it is set is dropped
     * without error.
     */
    public static SoundPool soundPool;
    /**
     * Ids handed to soundPool.play; each stays 0 until it is assigned.
     */
    public static int soundSlidePaper, soundSlideNetwork, soundNewGame, soundTadaa, soundSnap, soundHint,
            soundReplay, soundLevelChange, soundReward, soundShortClick, soundBackButton, soundError;
    public static int houseAdIndex = -1;

    /**
     * The log methods check this for null before use.
     */
    public FirebaseAnalytics analytics;
    public GameState game;
    public Handler handler;
    public Board board;
    /**
     * Null unless play services are enabled; onActivityResult checks it before signing in.
     */
    public GameHelper signInManager;
    public InterstitialController interstitialAd;
    public InterstitialAd adMobInterstitial;
    public Timer retryTimer, interstitialTimer, amazonTimer;
    /**
     * The popup most recently passed to registerPopup; only one is tracked, so opening a second
     * replaces it.
     */
    public Object currentPopup;
    /**
     * Set by showHint when a hint is paid for and cleared by showPendingHint, so a second call to
     * showPendingHint shows nothing.
     */
    public boolean hintPending;
    /**
     * Set in onDestroy; scheduled tasks and onDealGenerated read it so they stop acting on an
     * activity that is gone.
     */
    public boolean destroyed;
    /**
     * Seconds from AppUtils.currentTimeSeconds; adTimerAllows measures the gap between ads from
     * this value.
     */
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
        // Must run before setContentView, because the Dimens sizes that views read are 0 until
        // init sets them.
        Dimens.init(getResources().getDisplayMetrics().density);
        analytics = FirebaseAnalytics.getInstance(this);
        // GameState is read by updateBackground and by every button handler below, so it is
        // created before them.
        game = new GameState(this);
        handler = new Handler(Looper.getMainLooper());
        // Inflation must come before updateBackground and findViewById, which look up views in
        // this layout.
        setContentView(R.layout.main);
        updateBackground();
        board = findViewById(R.id.board);
        // Sounds load off the UI thread, so start-up does not wait for them.
        new Thread(new SoundLoader(this)).start();

        ControlBar controls = board.controlBar;
        controls.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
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
        board.header.setTimeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTop10("top10Times");
            }
        });
        board.header.setMovesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTop10("top10Moves");
            }
        });
        controls.hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint();
            }
        });
        // Toggling saves at once and refreshes the icon. playSound checks the new setting, so the
        // click is heard only when sound has just been turned on.
        controls.soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game.soundEnabled = !game.soundEnabled;
                game.saveSettings();
                updateSoundIcon();
                playSound(soundShortClick);
            }
        });

        // Sign-in starts only with play services; otherwise signInManager stays null.
        if (game.playServicesEnabled) {
            signInManager = new GameHelper(this);
            signInSilently();
        }
        // Each ad source gets its listener before its first load, so the result of that first load
        // reaches the listener.
        interstitialAd = new InterstitialController(this);
        interstitialAd.setListener(new AmazonInterstitialListener(this));
        interstitialAd.loadAd(null);
        adMobInterstitial = new InterstitialAd();
        adMobInterstitial.setAdListener(new AdMobInterstitialListener(this));
        loadAdMobInterstitial();
        c.c.a.t.a = new ChartboostAdListener(this);
        cacheInterstitial();
        // Starting the ad clock at launch keeps any ad from showing during the first
        // AD_INTERVAL_SECONDS, 180 s.
        resetAdTimer(this);

        // On a first run the board gets a BoardResetTask instead of noAction.
        boolean firstRun = game.isFirstTimeGame();
        board.loadGame(game.currentGame, true, firstRun ? new BoardResetTask(board) : noAction);
        // Levels 0 to 3 are primed here; each call starts a generator only if that level's cache
        // is short.
        for (int level = 0; level < 4; level++) {
            onDealGenerated(level);
        }
    }

    /** The sign-in activity (9001) returned: its account, if any, connects both clients. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not read, so a cancelled sign-in also leads to another silent
        // attempt.
        if (requestCode == 9001 && signInManager != null) {
            signInSilently();
        }
    }

    /** Asks the sign-in client for its account; SignInCallback connects both clients or clears them. */
    public void signInSilently() {
        signInManager.signInClient.silentSignIn().addOnCompleteListener(new SignInCallback(signInManager));
    }

    @Override
    protected void onPause() {
        super.onPause();
        board.stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer is left stopped while the board animates.
        if (!board.animating) {
            board.startTimer();
        }
    }

    @Override
    protected void onDestroy() {
        // Set before teardown, so timer tasks and deal generation see it as early as possible.
        destroyed = true;
        board.stopTimer();
        super.onDestroy();
    }

    /** The app background: a drawable, or a colour where the id is negative. */
    public void updateBackground() {
        // A negative value is a colour resource id with its sign flipped; negating it again gives
        // the id passed to getColor. Zero and positive values go to setBackgroundResource.
        int background = game.getBackgroundDrawable();
        View mainLayout = findViewById(R.id.mainLayout);
        if (background < 0) {
            mainLayout.setBackground(new ColorDrawable(getResources().getColor(-background, null)));
        } else {
            mainLayout.setBackgroundResource(background);
        }
    }

    /**
     * The Daily Challenge: a calendar of this month and the five before it. A past day is chosen
     * with a tap and Play deals it as level 4.
     */
    public void showDailyChallenge() {
        final CalendarAdapter adapter = new CalendarAdapter(this, Dimens.dp(44), Dimens.dp(40));
        // The latest past day is selected here and scrolled to below, so it is the starting choice
        // when the calendar opens.
        adapter.select(adapter.lastPastPosition);
        GridView grid = new GridView(this);
        grid.setNumColumns(7);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // select returns false for a day that cannot be chosen, and that tap only plays
                // the error sound.
                if (adapter.select(position)) {
                    playSound(soundShortClick);
                    adapter.notifyDataSetChanged();
                } else {
                    playSound(soundError);
                }
            }
        });
        grid.setSelection(adapter.lastPastPosition);
        // Seven columns of 44 dp give the 308 dp width; the height fits eight 40 dp rows.
        grid.setLayoutParams(new LinearLayout.LayoutParams(Dimens.dp(308), Dimens.dp(40) * 8));
        Button play = new Button(this);
        play.setText("Play");
        // showScreen adds the Close row and shows the popup. Play gets its listener afterwards
        // because that listener needs the returned popup to dismiss it.
        final PopupWindow popup = showScreen(grid, play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day is kept on game and in prefs before the popup closes and changeLevel
                // switches to level 4.
                game.dailyChallengeDay = adapter.selectedMillis();
                game.prefs.edit().putLong("dailyChallengeDay", game.dailyChallengeDay).apply();
                popup.dismiss();
                changeLevel(MainActivity.this, 4);
            }
        });
    }

    /** Statistics of all levels together, then of each level, with a reset button. */
    public void showStats() {
        TableLayout table = new TableLayout(this);
        table.setColumnStretchable(1, true);
        // Level -1 gives the figures for all levels together; levels 0 to 3 follow, each as its
        // own block of rows.
        for (int level = -1; level < 4; level++) {
            fillTable(table, game.getLevelStats(level));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(table);
        scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dimens.dp(400)));
        Button reset = new Button(this);
        reset.setText("Reset");
        reset.setOnClickListener(new ConfirmNewDealListener(this, table));
        showScreen(scroll, reset);
    }

    /** Adds a title row with the level's name (all levels for -1) and a row per figure. */
    public void fillTable(TableLayout table, Statistics stats) {
        // A negative variant marks the combined figures. The second cell is empty so the title row
        // keeps two columns.
        addTableRow(table, stats.variant < 0 ? "All levels" : GameState.levelName(stats.variant), "");
        addTableRow(table, "Deals played", String.valueOf(stats.dealCount));
        addTableRow(table, "Deals won", String.valueOf(stats.dealWinCount));
        addTableRow(table, "Games won", String.valueOf(stats.gameWinCount));
        addTableRow(table, "Best time", AppUtils.formatDuration(stats.bestTime));
        // Total time is divided by games won, but by at least 1 so that zero wins cannot divide by
        // zero: 600 over 3 wins gives 200, and 600 with no wins shows 600.
        addTableRow(table, "Average time", AppUtils.formatDuration(stats.totalTime / Math.max(1, stats.gameWinCount)));
        addTableRow(table, "Fewest moves", String.valueOf(stats.bestMoves));
        addTableRow(table, "Current streak", String.valueOf(stats.currentWinningStreak));
        addTableRow(table, "Longest streak", String.valueOf(stats.longestWinningStreak));
    }

    /**
     * Each string becomes one padded cell, so the number of arguments sets the number of columns
     * in the row.
     */
    public void addTableRow(TableLayout table, String... cells) {
        TableRow row = new TableRow(this);
        for (String text : cells) {
            TextView cell = new TextView(this);
            cell.setText(text);
            cell.setPadding(Dimens.dp(8), Dimens.dp(2), Dimens.dp(8), Dimens.dp(2));
            row.addView(cell);
        }
        table.addView(row);
    }

    /**
     * The top 10 times or moves ("top10Times", "top10Moves") in tabs for all levels and for each
     * level, with a share button.
     */
    public void showTop10(String statsKey) {
        SegmentedGroup tabs = new SegmentedGroup(this);
        for (int level = -1; level < 4; level++) {
            RadioButton tab = new RadioButton(this);
            // Ids are level + 2, which runs from 1 to 5 and keeps them clear of -1 (View.NO_ID)
            // and 0; statsTabIndex subtracts the 2 again.
            tab.setId(level + 2);
            tab.setText(level < 0 ? "All" : GameState.levelName(level));
            tabs.addView(tab, new RadioGroup.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // The last tab viewed, game.statsTab, is checked again, and its table is filled below
        // before any tab change.
        tabs.check(game.statsTab + 2);
        TableLayout table = new TableLayout(this);
        // Column 2 holds the date and takes the spare width.
        table.setColumnStretchable(2, true);
        // The tab listener is given this same table to refill.
        tabs.setOnCheckedChangeListener(new StatsTabListener(this, table, statsKey));
        fillTop10Table(table, game.getLevelStats(game.statsTab), statsKey);
        Button share = new Button(this);
        share.setText("Share");
        // showScreen returns the popup, which the share listener receives for its capture.
        share.setOnClickListener(new Top10ClickListener(this, showScreen(tabs, table, share)));
    }

    /** Replaces the table's rows by the ranked list of times or moves, each with its date. */
    public void fillTop10Table(TableLayout table, Statistics stats, String statsKey) {
        // Rows are removed first, so a refill for another tab replaces the list instead of adding
        // to it.
        table.removeAllViews();
        boolean times = statsKey.equals("top10Times");
        addTableRow(table, "#", times ? "Time" : "Moves", "Date");
        List<TimedValue> list = times ? stats.top10Times : stats.top10Moves;
        // Dates always use AppUtils.usLocale in medium style, whatever the device locale.
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, AppUtils.usLocale);
        // Ranks count from 1; an empty list leaves only the header row.
        for (int i = 0; i < list.size(); i++) {
            TimedValue entry = list.get(i);
            addTableRow(table, String.valueOf(i + 1),
                    times ? AppUtils.formatDuration(entry.value) : String.valueOf(entry.value), format.format(entry.created));
        }
    }

    /** Tab buttons of the top 10 have ids 1 (all levels) to 5 (Expert); the index is the level, -1 for all. */
    public static int statsTabIndex(MainActivity activity, int checkedId) {
        // Example: checkedId 1 gives -1 and checkedId 5 gives 3.
        return checkedId - 2;
    }

    /** Sends a picture of the popup as a PNG written to the cache dir. */
    public static void shareCapture(MainActivity activity, PopupWindow popup, String name) {
        View view = popup.getContentView();
        // The bitmap takes the view's current size, so the popup must already be laid out; a width
        // or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The file name comes only from name, so a later share with the same name overwrites the
        // earlier file.
        File file = new File(activity.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("Logitile", "shareCapture: " + e);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    /** Asks before the statistics are cleared; the positive button calls the listener. */
    public static void showResetStatsDialog(MainActivity activity, DialogInterface.OnClickListener listener) {
        // Cancel passes a null listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("Reset statistics")
                .setMessage("Clear the statistics of every level?")
                .setPositiveButton("Reset", listener)
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Another entry point to the same reset dialog.
     */
    public static void confirm(MainActivity activity, DialogInterface.OnClickListener listener) {
        showResetStatsDialog(activity, listener);
    }

    /** The Sound button's icon follows the setting. */
    public void updateSoundIcon() {
        board.controlBar.setButtonIcon(board.controlBar.soundButton,
                game.soundEnabled ? R.drawable.button_soundon : R.drawable.button_soundoff);
    }

    public void playSound(int id) {
        // Silent when sound is off or the pool is null. Otherwise the sound plays once (loop 0) at
        // full volume on both channels, with priority 0 and normal rate.
        if (game.soundEnabled && soundPool != null) {
            soundPool.play(id, 1f, 1f, 0, 0, 1f);
        }
    }

    /**
     * Each log method does nothing when analytics is null; the value and network variants put
     * their one parameter in a Bundle.
     */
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
        // Nothing is spent while the board animates, when the deal is solved, when no hints
        // remain, or when getHint finds no move; getHint is called here only for that check.
        if (board.animating || board.game.solved || game.hintBalance <= 0 || board.game.getHint() == null) {
            return;
        }
        // The hint is paid for before any ad, and hintPending marks it as owed.
        game.addHintBalance(-1);
        hintPending = true;
        // When an ad is due, the house ad runs first and the hint waits; otherwise the hint shows
        // at once.
        if (adTimerAllows(this)) {
            new HouseAdLauncher(this).run();
        } else {
            showPendingHint();
        }
    }

    /** The tutorial is over for good: a real deal of the default level starts. */
    public void showTutorialEnd() {
        // Stage 0 and version 1 mark the tutorial as done; version is also written to prefs so the
        // setting holds after a restart.
        board.stage = 0;
        game.version = 1;
        SharedPreferences.Editor editor = game.prefs.edit();
        editor.putInt("version", game.version);
        editor.apply();
        // The default level's deal becomes current and replaces the tutorial deal on the board.
        game.setLevel(game.defaultLevel);
        board.loadGame(game.currentGame, true, noAction);
    }

    /** Ends the deal in play and deals a new one of the same level. */
    public void restartGame() {
        // The old deal is finished before a new one starts, and the board then loads the new
        // current deal.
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
        // The timer stops before the level changes; loadGame then takes whatever deal
        // game.currentGame holds after setLevel.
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
        // 0xF0303030 is an ARGB colour: dark grey with alpha 0xF0, so slightly see-through.
        menu.setBackgroundColor(0xF0303030);
        // A focusable popup 220 dp wide and as tall as its rows.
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
        // registerPopup runs before the popup shows, so the tiles are already disabled when it
        // opens.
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
        // Only the latest popup is remembered; the dismiss listener receives it along with this
        // activity.
        currentPopup = popup;
        board.setTilesEnabled(false);
        popup.setOnDismissListener(new PopupDismissListener(this, popup));
    }

    /** The More menu; the leaderboard and achievements rows come with play services. */
    public void showMoreMenu() {
        // Without play services the rows are Settings, Emojis, Themes, Statistics, Share, Rate and
        // Help, in that order.
        List<String> rows = new ArrayList<>(Arrays.asList("Settings", "Emojis", "Themes", "Statistics", "Share", "Rate", "Help"));
        AdapterView.OnItemClickListener rowListener = new MenuItemClickListener(this);
        if (game.playServicesEnabled) {
            // Inserting at index 3 gives Settings, Emojis, Themes, Leaderboards, Achievements,
            // Statistics, Share, Rate, Help. Every later position moves by 2, which is why a
            // different listener handles this list.
            rows.addAll(3, Arrays.asList("Leaderboards", "Achievements"));
            rowListener = new MainMenuItemClickListener(this);
        }
        ListView list = new ListView(this);
        list.setBackgroundColor(0xF0FFFFFF);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        final PopupWindow popup = new PopupWindow(list, Dimens.dp(220), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        final AdapterView.OnItemClickListener screens = rowListener;
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu closes before the row's handler runs, so any screen the handler opens
                // comes up after this popup is gone.
                popup.dismiss();
                screens.onItemClick(parent, view, position, id);
            }
        });
        registerPopup(popup);
        popup.showAtLocation(board, Gravity.CENTER, 0, 0);
    }

    /** Shows the views of a screen in a popup closed by its last row. */
    public PopupWindow showScreen(View... views) {
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(0xFFFFFFFF);
        for (View view : views) {
            screen.addView(view);
        }
        PopupWindow popup = new PopupWindow(screen, Dimens.dp(360), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Close is added after the caller's views, so it is always the last row; the popup is 360
        // dp wide and as tall as its content.
        addMenuRow(screen, "Close", new DealSelectListener(this, popup));
        registerPopup(popup);
        popup.showAtLocation(board, Gravity.CENTER, 0, 0);
        // Callers keep the popup so they can dismiss it from their own buttons.
        return popup;
    }

    public CheckBox settingBox(String label, boolean checked) {
        CheckBox box = new CheckBox(this);
        box.setText(label);
        box.setChecked(checked);
        return box;
    }

    /** Sound, timer, winning animation and emoji tiles; the board follows each change. */
    public void showSettings() {
        final CheckBox sound = settingBox("Sound", game.soundEnabled);
        final CheckBox timer = settingBox("Timer", game.timerEnabled);
        final CheckBox animation = settingBox("Winning animation", game.winningAnimationEnabled);
        final CheckBox emoji = settingBox("Emojis on the tiles (else letters)", game.tileFace == TileKind.Emoji);
        // One listener reads all four boxes, so any single change rewrites every setting and then
        // saves them together.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                game.soundEnabled = sound.isChecked();
                game.timerEnabled = timer.isChecked();
                game.winningAnimationEnabled = animation.isChecked();
                game.tileFace = emoji.isChecked() ? TileKind.Emoji : TileKind.Letter;
                game.saveSettings();
                updateSoundIcon();
                // The header shows only while the timer setting is on.
                board.setHeaderVisible(game.timerEnabled);
                board.updateTileTexts();
            }
        };
        for (CheckBox box : new CheckBox[]{sound, timer, animation, emoji}) {
            box.setOnCheckedChangeListener(listener);
        }
        showScreen(sound, timer, animation, emoji);
    }

    /** A tap toggles an emoji; the chosen ones, as many as the game has, become the next deals' emojis. */
    public void showEmojiPicker() {
        // The picker has 8 columns of 40 dp cells; the chosen strip below it has 10 columns of 32
        // dp.
        int size = Dimens.dp(40);
        final TileGridAdapter picker = new TileGridAdapter(this, 8, getDrawable(game.getTileDrawable()), size, size);
        final TileLabelAdapter chosen = new TileLabelAdapter(this, getDrawable(game.getTileDrawable()), Dimens.dp(32), Dimens.dp(32));
        GridView pickerGrid = new GridView(this);
        pickerGrid.setNumColumns(8);
        pickerGrid.setAdapter(picker);
        pickerGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dimens.dp(320)));
        pickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String label = picker.getLabelAt(position);
                // A tap whose label is null is ignored.
                if (label != null) {
                    // toggleSelected returns true when the label is now selected, and it is then
                    // added to the chosen strip; otherwise it is taken out.
                    if (picker.toggleSelected(label)) {
                        chosen.labels.add(label);
                    } else {
                        chosen.labels.remove(label);
                    }
                    chosen.notifyDataSetChanged();
                }
            }
        });
        GridView chosenGrid = new GridView(this);
        chosenGrid.setNumColumns(10);
        chosenGrid.setAdapter(chosen);
        chosenGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dimens.dp(110)));
        Button done = new Button(this);
        done.setText("OK");
        final PopupWindow popup = showScreen(pickerGrid, chosenGrid, done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK is refused with a toast unless exactly GameState.emojis.length emojis are
                // chosen, and the popup stays open.
                if (chosen.labels.size() != GameState.emojis.length) {
                    Toast.makeText(MainActivity.this, "Choose " + GameState.emojis.length + " emojis", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The choice is saved as one comma-joined string under the emojis key.
                game.emojiSet = chosen.labels.toArray(new String[0]);
                game.prefs.edit().putString("emojis", GameState.joinWithCommas(game.emojiSet)).apply();
                popup.dismiss();
            }
        });
    }

    /** App backgrounds and tile faces; a tap applies and saves the choice. */
    public void showThemes() {
        int size = Dimens.dp(56);
        final ImageGridAdapter backgrounds = new ImageGridAdapter(this, GameState.smallBackgrounds, size, size, Dimens.dp(4));
        // Both adapters start with the saved indexes highlighted.
        backgrounds.selectedPosition = game.appBackgroundIndex;
        final ImageTileAdapter tiles = new ImageTileAdapter(this, GameState.tileDrawables, size, size, Dimens.dp(4));
        tiles.selectedIndex = game.tileBackgroundIndex;
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One listener serves both grids; the adapter of the tapped grid tells which
                // choice changed.
                if (parent.getAdapter() == backgrounds) {
                    game.appBackgroundIndex = backgrounds.selectedPosition = position;
                    updateBackground();
                } else {
                    game.tileBackgroundIndex = tiles.selectedIndex = position;
                    // Every tile on the board is redrawn with the new face at once.
                    for (Tile[] row : board.tiles) {
                        for (Tile tile : row) {
                            tile.setBackgroundResource(game.getTileDrawable());
                        }
                    }
                }
                // Both indexes are written on every tap, whichever one changed.
                game.prefs.edit().putInt("appBackground", game.appBackgroundIndex)
                        .putInt("tileBackground", game.tileBackgroundIndex).apply();
                // Both grids refresh so the highlight moves to the new choice.
                backgrounds.notifyDataSetChanged();
                tiles.notifyDataSetChanged();
            }
        };
        View[] grids = new View[2];
        for (int i = 0; i < 2; i++) {
            GridView grid = new GridView(this);
            grid.setNumColumns(5);
            grid.setAdapter(i == 0 ? backgrounds : tiles);
            grid.setOnItemClickListener(listener);
            // Each grid has five columns; the background grid is 140 dp high and the tile grid 280
            // dp.
            grid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dimens.dp(i == 0 ? 140 : 280)));
            grids[i] = grid;
        }
        showScreen(grids);
    }

    /** The tutorial again, on its sample deal; its end brings back the deal of the default level. */
    public void showHelp() {
        // The timer stops and the sample deal replaces game.currentGame; the board gets a
        // BoardResetTask along with the deal.
        board.stopTimer();
        game.currentGame = new Deal(-1, Deal.SAMPLE_SOLUTION, Deal.SAMPLE_START, null);
        board.loadGame(game.currentGame, true, new BoardResetTask(board));
    }

    public String storePage(String packageName) {
        // playServicesEnabled chooses between the two store bases, and the package name is
        // appended to either one.
        return (game.playServicesEnabled ? "https://play.google.com/store/apps/details?id="
                : "https://www.amazon.com/gp/mas/dl/android?p=") + packageName;
    }

    public void shareMain() {
        logEvent("share_main");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Swap the emoji tiles into tidy rows: " + storePage(getPackageName()));
        startActivity(Intent.createChooser(intent, "Share"));
    }

    public void rateApp(String source) {
        logEvent("rate_" + source);
        openStore(getPackageName());
    }

    public void openStore(String packageName) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storePage(packageName))));
    }

    /** Releases the orientation lock taken for a popup or the winning animation. */
    public void updateOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /** Starts the next generator of a level while its cache is short. */
    public void onDealGenerated(int level) {
        // No generator starts after onDestroy, and each call starts at most one thread.
        // generatedDealsByLevel must hold an entry for the level, because its size is read
        // directly.
        if (!destroyed && game.generatedDealsByLevel.get(level).size() < DEAL_CACHE_SIZE) {
            new Thread(new DealGenerator(this, level)).start();
        }
    }

    /** True when the last ad attempt is long enough ago for another ad. */
    public static boolean adTimerAllows(MainActivity activity) {
        // Example: a last attempt at 1000 s blocks ads at 1179 s (179 < 180) and allows them from
        // 1180 s.
        return AppUtils.currentTimeSeconds() - activity.lastAdAttemptTime >= AD_INTERVAL_SECONDS;
    }

    /** After a solve, when the ad timer allows: a loaded interstitial, else the house ad. */
    public static void continueAfterAd(MainActivity activity) {
        // Sources are tried in order: the Default interstitial through c.c.a.t, then a loaded
        // AdMob interstitial, then the house ad. lastAdAttemptTime is not changed here;
        // resetAdTimer does that.
        if (!adTimerAllows(activity)) {
            return;
        }
        if (c.c.a.t.hasInterstitial("Default")) {
            InterstitialLauncher.INSTANCE.run();
        } else if (activity.adMobInterstitial.isLoaded()) {
            activity.adMobInterstitial.show();
        } else {
            new HouseAdLauncher(activity).run();
        }
    }

    public static void resetAdTimer(MainActivity activity) {
        activity.lastAdAttemptTime = AppUtils.currentTimeSeconds();
    }

    public static void onInterstitialClicked(MainActivity activity, String network) {
        GameState game = activity.game;
        // The click count is incremented, saved to prefs and logged with the network name.
        game.interstitialClickCount++;
        game.prefs.edit().putInt("counterInterstitialClick", game.interstitialClickCount).apply();
        activity.logAdEvent("ad_interstitial_click", network);
    }

    /** Asks Chartboost for an interstitial; a failure reaches ChartboostAdListener. */
    public void cacheInterstitial() {
        c.c.a.t.cacheInterstitial("Default");
    }

    /** Loads the Amazon interstitial after the delay. */
    public void scheduleAmazonTimer(int delayMs) {
        amazonTimer = scheduleOnUiThread(amazonTimer, new BoardRefreshTask(this), delayMs);
    }

    /** Loads the AdMob interstitial after the delay. */
    public void scheduleInterstitialTimer(int delayMs) {
        interstitialTimer = scheduleOnUiThread(interstitialTimer, new Runnable() {
            @Override
            public void run() {
                loadAdMobInterstitial();
            }
        }, delayMs);
    }

    /**
     * Cancels the old timer; a new one runs the task on the UI thread after the delay, unless this
     * activity is gone by then.
     */
    public Timer scheduleOnUiThread(Timer old, final Runnable task, int delayMs) {
        // Cancelling the old Timer drops its pending task, so each timer field holds at most one
        // scheduled load.
        if (old != null) {
            old.cancel();
        }
        Timer timer = new Timer();
        // The TimerTask runs on the Timer's own thread, which is why the task is passed to the UI
        // thread. destroyed is checked when the delay ends, not when the task is scheduled.
        timer.schedule(new TimerTask() {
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
    public void loadAdMobInterstitial() {
        adMobInterstitial.loadAd();
    }

    /** Shows the hint that waited for the house ad; it was paid for when asked for. */
    public void showPendingHint() {
        // Returns when no hint is owed, so repeated calls show the hint only once.
        if (!hintPending) {
            return;
        }
        hintPending = false;
        // The deal's own hint count goes up and is saved before the hint shows.
        board.game.numHints++;
        board.game.save();
        logEvent("hint");
        playSound(soundHint);
        board.showHint(false);
    }

}
