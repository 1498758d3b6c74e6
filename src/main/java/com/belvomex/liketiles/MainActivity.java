package com.belvomex.liketiles;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import android.widget.TableLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.InterstitialController;
import app.game.AmazonInterstitialListener;
import app.game.BoardResetTask;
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
import app.game.ImageGridAdapter;
import app.game.ImageTileAdapter;
import app.game.MainMenuItemClickListener;
import app.game.MediumLevelClickListener;
import app.game.MenuItemClickListener;
import app.game.NewGameClickListener;
import app.game.PopupDismissListener;
import app.game.SignInCallback;
import app.game.SoundLoader;
import app.game.Statistics;
import app.game.Tile;
import app.game.TileGridAdapter;
import app.game.TileKind;
import app.game.TileLabelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
        c.c.a.t.a = new ChartboostAdListener(this);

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
        board.game.numHints++;
        board.game.save();
        logEvent("hint");
        playSound(soundHint);
        board.showHint(false);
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

    /** The More menu; the leaderboard and achievements rows come with play services. */
    public void showMoreMenu() {
        List<String> rows = new ArrayList<>(Arrays.asList("Settings", "Emojis", "Themes", "Statistics", "Share", "Rate", "Help"));
        AdapterView.OnItemClickListener rowListener = new MenuItemClickListener(this);
        if (game.playServicesEnabled) {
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
                popup.dismiss();
                screens.onItemClick(parent, view, position, id);
            }
        });
        registerPopup(popup);
        popup.showAtLocation(board, Gravity.CENTER, 0, 0);
    }

    /** Shows the views of a More screen in a popup closed by its last row. */
    public PopupWindow showScreen(View... views) {
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(0xF0303030);
        for (View view : views) {
            screen.addView(view);
        }
        PopupWindow popup = new PopupWindow(screen, Dimens.dp(360), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        addMenuRow(screen, "Close", new DealSelectListener(this, popup));
        registerPopup(popup);
        popup.showAtLocation(board, Gravity.CENTER, 0, 0);
        return popup;
    }

    public CheckBox settingBox(String label, boolean checked) {
        CheckBox box = new CheckBox(this);
        box.setText(label);
        box.setTextColor(0xFFFFFFFF);
        box.setChecked(checked);
        return box;
    }

    /** Sound, timer, winning animation and emoji tiles; the board follows each change. */
    public void showSettings() {
        final CheckBox sound = settingBox("Sound", game.soundEnabled);
        final CheckBox timer = settingBox("Timer", game.timerEnabled);
        final CheckBox animation = settingBox("Winning animation", game.winningAnimationEnabled);
        final CheckBox emoji = settingBox("Emojis on the tiles (else letters)", game.tileFace == TileKind.Emoji);
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                game.soundEnabled = sound.isChecked();
                game.timerEnabled = timer.isChecked();
                game.winningAnimationEnabled = animation.isChecked();
                game.tileFace = emoji.isChecked() ? TileKind.Emoji : TileKind.Letter;
                game.saveSettings();
                board.hintButton.setButtonIcon(board.hintButton.soundButton,
                        game.soundEnabled ? R.drawable.button_soundon : R.drawable.button_soundoff);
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
                if (label != null) {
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
                if (chosen.labels.size() != GameState.emojis.length) {
                    Toast.makeText(MainActivity.this, "Choose " + GameState.emojis.length + " emojis", Toast.LENGTH_SHORT).show();
                    return;
                }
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
        backgrounds.selectedPosition = game.appBackgroundIndex;
        final ImageTileAdapter tiles = new ImageTileAdapter(this, GameState.tileDrawables, size, size, Dimens.dp(4));
        tiles.selectedIndex = game.tileBackgroundIndex;
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getAdapter() == backgrounds) {
                    game.appBackgroundIndex = backgrounds.selectedPosition = position;
                    updateBackground();
                } else {
                    game.tileBackgroundIndex = tiles.selectedIndex = position;
                    for (Tile[] row : board.tiles) {
                        for (Tile tile : row) {
                            tile.setBackgroundResource(game.getTileDrawable());
                        }
                    }
                }
                game.prefs.edit().putInt("appBackground", game.appBackgroundIndex)
                        .putInt("tileBackground", game.tileBackgroundIndex).apply();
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
            grid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dimens.dp(i == 0 ? 140 : 280)));
            grids[i] = grid;
        }
        showScreen(grids);
    }

    /** The tutorial again, on its sample deal; its end brings back the deal of the default level. */
    public void showHelp() {
        board.stopTimer();
        game.currentGame = new Deal(-1, Deal.SAMPLE_SOLUTION, Deal.SAMPLE_START, null);
        board.loadGame(game.currentGame, true, new BoardResetTask(board));
    }

    public String storePage(String packageName) {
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
        if (!destroyed && game.generatedDealsByLevel.get(level).size() < DEAL_CACHE_SIZE) {
            new Thread(new DealGenerator(this, level)).start();
        }
    }

    // After a win: ads and the house ad
    public static void continueAfterAd(MainActivity activity) { }
    public static void resetAdTimer(MainActivity activity) { }
    public static void onInterstitialClicked(MainActivity activity, String network) { }
    public void cacheInterstitial() { }
    public void scheduleBannerTimer(int delayMs) { }
    public void scheduleInterstitialTimer(int delayMs) { }
    public void loadBannerAd() { }
    public void showPendingHint() { }
}
