/*
 * Loads the player's settings, counters, per-level statistics and saved deals from the default
 * SharedPreferences when it is built, and writes each change back through SharedPreferences
 * editors. It then picks the current Deal: the built-in sample on first run, otherwise the saved
 * deal for the current level, falling back to a generated or built-in deal. Levels 0 to 3 index
 * the per-level lists, the statistics array and the resource-id arrays, while level 4 is the Daily
 * Challenge, which reads its deal from a yearly raw resource. Leaderboard scores go out only when
 * play services are enabled and the GameHelper is signed in.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belvomex.liketiles.MainActivity;
import com.belvomex.liketiles.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameState {
    /**
     * Each resource-id array holds four entries indexed by level 0 to 3, so a caller looks up the
     * id with the same level number as levelStats; level 4 has no entry here.
     */
    public static final int[] gamesPlayedLeaderboardIds = { R.string.leaderboard_easy_games_played, R.string.leaderboard_medium_games_played, R.string.leaderboard_hard_games_played, R.string.leaderboard_expert_games_played };
    public static final int[] fewestMovesLeaderboardIds = { R.string.leaderboard_easy_fewest_moves, R.string.leaderboard_medium_fewest_moves, R.string.leaderboard_hard_fewest_moves, R.string.leaderboard_expert_fewest_moves };
    public static final int[] bestTimeLeaderboardIds = { R.string.leaderboard_easy_best_time, R.string.leaderboard_medium_best_time, R.string.leaderboard_hard_best_time, R.string.leaderboard_expert_best_time };
    public static final int[] firstTimerAchievementIds = { R.string.achievement_easy_first_timer, R.string.achievement_medium_first_timer, R.string.achievement_hard_first_timer, R.string.achievement_expert_first_timer };
    public static final int[] club10AchievementIds = { R.string.achievement_easy_10_club, R.string.achievement_medium_10_club, R.string.achievement_hard_10_club, R.string.achievement_expert_10_club };
    public static final int[] club100AchievementIds = { R.string.achievement_easy_100_club, R.string.achievement_medium_100_club, R.string.achievement_hard_100_club, R.string.achievement_expert_100_club };

    public static final String[] columnLetters = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "R", "S", "T", "U", "V", "X", "Y", "Z" };

    /**
     * Each entry is one emoji written as UTF-16 surrogate pairs or a base character plus variation
     * selector. These are the default tile faces used whenever the saved comma-joined emoji string
     * is too short.
     */
    public static final String[] emojis = {
        "\u2764\ufe0f",     // heavy black heart
        "\ud83c\udf69",     // doughnut
        "\ud83c\udf40",     // four-leaf clover
        "\ud83d\ude00",     // grinning face
        "\ud83c\udf1e",     // sun with face
        "\ud83c\udf34",     // palm tree
        "\ud83c\udf52",     // cherries
        "\ud83c\udf53",     // strawberry
        "\ud83d\udc22",     // turtle
        "\ud83c\udfc8",     // American football
        "\ud83d\udc26",     // bird
        "\ud83d\udc27",     // penguin
        "\ud83c\udf44",     // mushroom
        "\ud83d\udc3c",     // panda
        "\ud83d\udc3b",     // bear
        "\ud83c\udf0e",     // globe showing Europe-Africa
        "\ud83c\udf83",     // jack-o-lantern
        "\ud83d\udc2c",     // dolphin
        "\ud83d\udc8e",     // gem stone
        "\ud83c\udf39",     // rose
        "\ud83e\udd8b",     // butterfly
        "\ud83d\udc28",     // koala
        "\ud83c\udf3a",     // hibiscus
        "\ud83c\udf4f",     // green apple
    };

    /**
     * Parallel to backgrounds: both arrays have ten entries in the same order, so
     * appBackgroundIndex picks the same theme in each. The last three entries are negated color
     * resource ids rather than drawable ids.
     */
    public static final int[] smallBackgrounds = { R.drawable.background_wood_small, R.drawable.background_leather_small, R.drawable.background_blue_paper_small,
            R.drawable.background_gray_paper_small, R.drawable.background_brown_paper_small, R.drawable.background_green_felt_small,
            R.drawable.background_red_paper_small, -R.color.colorRoyalPurple, -R.color.colorRoyalPink, -R.color.colorPopstar };

    public static final int[] backgrounds = { R.drawable.background_wood, R.drawable.background_leather, R.drawable.background_blue_paper,
            R.drawable.background_gray_paper, R.drawable.background_brown_paper, R.drawable.background_green_felt,
            R.drawable.background_red_paper, -R.color.colorRoyalPurple, -R.color.colorRoyalPink, -R.color.colorPopstar };

    public static final int[] tileDrawables = { R.drawable.tile_background1, R.drawable.tile_background2, R.drawable.tile_white,
            R.drawable.tile_paper1_2d, R.drawable.tile_paper1_3d, R.drawable.tile_paper2_2d, R.drawable.tile_paper2_3d,
            R.drawable.tile_wood1_2d, R.drawable.tile_wood1_3d, R.drawable.tile_wood2_2d, R.drawable.tile_wood2_3d, R.drawable.tile_wood3_2d, R.drawable.tile_wood3_3d, R.drawable.tile_wood4_2d, R.drawable.tile_wood4_3d,
            R.drawable.tile_leather2_2d, R.drawable.tile_leather2_3d, R.drawable.tile_leather3_2d, R.drawable.tile_leather3_3d,
            R.drawable.tile_leather1_2d, R.drawable.tile_leather1_3d, R.drawable.tile_metal1_2d, R.drawable.tile_metal1_3d, R.drawable.tile_metal1_round, R.drawable.tile_metal2_2d, R.drawable.tile_metal2_3d, R.drawable.tile_metal2_round
    };

    public static String codePointToString(int point) {
        // Character.toChars yields two chars for a code point above the Basic Multilingual Plane
        // and one otherwise, so the result is a one- or two-char string.
        return new String(Character.toChars(point));
    }

    public final Context context;
    public final SharedPreferences prefs;
    /**
     * Fixed at construction from AppUtils.isAmazonDevice; when false, isGoogleApiConnected always
     * returns false and no leaderboard score is submitted.
     */
    public final boolean playServicesEnabled = ! AppUtils.isAmazonDevice();

    /**
     * Stays 0 on a first-run session; a later session assigns the current time in milliseconds and
     * saves it.
     */
    public long gameId;         // unique identifier for user

    public int level;           // last level played (might be "daily")
    public int defaultLevel;    // level to play by default
    public boolean soundEnabled;
    public boolean winningAnimationEnabled;
    public TileKind tileFace;
    public String[] emojiSet;
    public int tileBackgroundIndex;
    public int appBackgroundIndex;

    // Daily Challenge game
    public long dailyChallengeDay;
    /**
     * Read from prefs at construction; this file does not otherwise update it.
     */
    public int dailyChallengeDayCount;
    /**
     * Created lazily by getDailyChallengePrefs; read it through that method rather than directly,
     * because it is null until the first call.
     */
    public SharedPreferences dailyChallengePrefs;

    public final boolean helpShown;

    public int version;
    public int hintBalance;
    public int sessionCount;
    public int dealCount;
    public int gameCount;
    public int dealWinCount;
    public int gameWinCount;
    public boolean timerEnabled;
    public int secondCount;
    public int currentWinningStreak;
    public int longestWinningStreak;
    public int statsTab;
    public int interstitialClickCount;

    // <level, deal index>
    public final List<Set<Integer>> usedDealsByLevel = new ArrayList<>();
    /**
     * Per-level stacks of generated deals; pollGeneratedDeal takes from the end, matching the
     * prefs layout where only indexes below the stored count are read.
     */
    public final List<List<TablePair>> generatedDealsByLevel = new ArrayList<>();
    /**
     * Slots 0 to 3 are filled by the constructor; getLevelStats maps level 4 onto slot 1.
     */
    public final Statistics[] levelStats = new Statistics[4];

    public Deal currentGame;

    public GameState(final Context context) {
        this.context = context;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        gameId = prefs.getLong("belvomexId", 0L);
        level = prefs.getInt("gameLevel", 0);

        // Without a stored default, the last level played becomes the default, then the check
        // below replaces the Daily level 4 (or anything above 3) with 0.
        defaultLevel = prefs.contains("defaultLevel") ? prefs.getInt("defaultLevel", 0) : level;
        if (defaultLevel > 3) {
            // never default to the Daily Challenge
            defaultLevel = 0;
        }
        soundEnabled = prefs.getBoolean("enableSound", true);
        winningAnimationEnabled = prefs.getBoolean("enableWinningAnimation", true);

        TileKind tileKind = TileKind.Emoji;
        int tileKindOrdinal = prefs.getInt("tileFace", 1);
        // An out-of-range stored ordinal keeps Emoji; a missing key reads as ordinal 1.
        if (tileKindOrdinal >= 0 && tileKindOrdinal < TileKind.values().length)
            tileKind = TileKind.values()[tileKindOrdinal];
        tileFace = tileKind;

        String emojiString = prefs.getString("emojis", "");
        // This compares the string's character count with the 24-entry default array: a stored
        // string shorter than 24 characters, including the empty default, falls back to the
        // built-in emojis.
        if (emojiString.length() < emojis.length)
            emojiSet = emojis;
        else
            emojiSet = emojiString.split(",");

        tileBackgroundIndex = prefs.getInt("tileBackground", 4);
        appBackgroundIndex = prefs.getInt("appBackground", 0);

        dailyChallengeDay = prefs.getLong("dailyChallengeDay", 0L);
        dailyChallengeDayCount = prefs.getInt("dailyChallengeDayCount", 0);

        helpShown = prefs.getInt("help", 0) != 529476291;

        version = prefs.getInt("version", 0);
        hintBalance = prefs.getInt("hintBalance", 25);
        sessionCount = prefs.getInt("sessionCount", 0);
        dealCount = prefs.getInt("dealCount", 0);
        gameCount = prefs.getInt("gameCount", 0);
        dealWinCount = prefs.getInt("dealWinCount", 0);
        gameWinCount = prefs.getInt("gameWinCount", 0);
        timerEnabled = prefs.getBoolean("enableTimer", false);
        secondCount = prefs.getInt("secondCount", 0);
        currentWinningStreak = prefs.getInt("currentWinningStreak", 0);
        longestWinningStreak = prefs.getInt("longestWinningStreak", 0);
        statsTab = prefs.getInt("statsTab", -1);
        // Per-level counts default to that level's numGames when their own keys are missing, so
        // older stored data gets plausible values. Every loop pass also appends to both deal
        // lists, which keeps them indexed by level.
        for (int i = 0; i < 4; ++i) {
            Statistics stats = new Statistics(i);
            stats.numGames = prefs.getInt(stats.keyFor("numGames"), 0);
            stats.dealCount = prefs.getInt(stats.keyFor("dealCount"), stats.numGames);
            stats.dealWinCount = prefs.getInt(stats.keyFor("dealWinCount"), stats.numGames);
            stats.gameWinCount = prefs.getInt(stats.keyFor("gameWinCount"), stats.numGames);
            stats.bestTime = prefs.getInt(stats.keyFor("bestTime"), 0);
            stats.totalTime = prefs.getInt(stats.keyFor("totalTime"), 0);
            stats.bestMoves = prefs.getInt(stats.keyFor("bestMoves"), 0);
            stats.totalMoves = prefs.getInt(stats.keyFor("totalMoves"), 0);
            stats.currentWinningStreak = prefs.getInt(stats.keyFor("currentWinningStreak"), 0);
            stats.longestWinningStreak = prefs.getInt(stats.keyFor("longestWinningStreak"), 0);
            stats.loadTop10(prefs, stats.top10Times, "top10Times");
            stats.loadTop10(prefs, stats.top10Moves, "top10Moves");
            this.levelStats[i] = stats;
            this.generatedDealsByLevel.add(loadGeneratedDeals(i));
            this.usedDealsByLevel.add(loadUsedDeals(i));
        }

        prefs.getInt("counterBannerClick", 0);
        interstitialClickCount = prefs.getInt("counterInterstitialClick", 0);

        // version 0 means the first run; in that case the incremented sessionCount and any new
        // gameId are not saved during construction.
        boolean firstTime = version == 0;
        sessionCount++;

        if (firstTime) {
            Log.i("Logitile", "First time");
            // Level -1 marks the sample deal; isFirstTimeGame tests for it.
            currentGame = new Deal(-1, Deal.SAMPLE_SOLUTION, Deal.SAMPLE_START, null);
        }
        else {
            SharedPreferences.Editor editor = prefs.edit();
            if (gameId == 0L) {
                gameId = System.currentTimeMillis();
                editor.putLong("belvomexId", gameId);
            }
            editor.putInt("sessionCount", sessionCount);
            editor.apply();
            try {
                currentGame = loadCurrentGame(true);
            }
            catch (Exception ex) {
                Log.e("Logitile", ex.toString());
                // The cast assumes the Context passed in is a MainActivity; the analytics event is
                // skipped when its analytics field is null.
                FirebaseAnalytics analytics = ((MainActivity) context).analytics;
                if (null != analytics) {
                    analytics.logEvent("error_retrieve_deal", null);
                }
                // allocate a deal from our builtin list
                currentGame = newBuiltinGame();
            }
        }
    }

    /**
     * Inverse of split(","): {"a","b"} gives "a,b", and an empty array gives "".
     */
    public static String joinWithCommas(final String[] strs) {
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < strs.length; ++index) {
            if (index > 0) sb.append(",");
            sb.append(strs[index]);
        }
        return sb.toString();
    }

    /**
     * Parses the Set.toString form written by newBuiltinGame: "[3, 17]" loses its whitespace to
     * become "[3,17]", the brackets are cut off to leave "3,17", and that splits into 3 and 17.
     */
    private Set<Integer> loadUsedDeals(int level) {
        Set<Integer> usedDeals = new HashSet<>();
        String usedDealString = prefs.getString("usedDeals" + level, "");
        if (usedDealString.length() > 0) {
            // remove all whitespace characters
            usedDealString = usedDealString.replaceAll("[\\p{Z}\\s]+", "");
            // trim [] and split by comma
            String[] indexStrings = usedDealString.substring(1, usedDealString.length() - 1).split(",");
            for (int i = 0; i < indexStrings.length; ++i) {
                usedDeals.add(Integer.parseInt(indexStrings[i]));
            }
        }
        return usedDeals;
    }

    /**
     * Reads count entries whose key prefixes run from generatedDeals{level}0_ up to count-1; an
     * entry missing either table string comes back as null from loadDealFromPrefs and is still
     * added.
     */
    private List<TablePair> loadGeneratedDeals(int level) {
        List<TablePair> generatedDeals = new ArrayList<>();
        String keyPrefix = "generatedDeals" + level;
        int count = prefs.getInt(keyPrefix + "_count", 0);
        for (int i = 0; i < count; ++i) {
            TablePair generatedDeal = loadDealFromPrefs(keyPrefix + i + "_");
            generatedDeals.add(generatedDeal);
        }
        return generatedDeals;
    }

    /**
     * A negative level builds a fresh aggregate object on each call; a level from 0 to 4 returns
     * the live per-level object, so callers that change it change the stored statistics.
     */
    public Statistics getLevelStats(int level) {
        Statistics stats = null;

        if (level == 4)         // Daily Challenge
            level = 1;          // treat as medium

        if (level >= 0) {
            stats = levelStats[level];
        }
        else {
            // aggregate stats for all levels
            Statistics totalStats = new Statistics(-1);
            for (int i = 0; i < 4; i++) {
                Statistics levelStats = this.levelStats[i];
                // Zero stands for no record, so a zero on either side takes the other value
                // through max, and only two nonzero values are compared with min. For example, 0
                // and 42 give 42, then 42 and 30 give 30, then 30 and 0 keep 30.
                totalStats.bestTime = (totalStats.bestTime == 0 || levelStats.bestTime == 0)
                        ? Math.max(totalStats.bestTime, levelStats.bestTime)
                        : Math.min(totalStats.bestTime, levelStats.bestTime);
                totalStats.totalTime += levelStats.totalTime;
                totalStats.bestMoves = (totalStats.bestMoves == 0 || levelStats.bestMoves == 0)
                        ? Math.max(totalStats.bestMoves, levelStats.bestMoves)
                        : Math.min(totalStats.bestMoves, levelStats.bestMoves);
                totalStats.totalMoves += levelStats.totalMoves;
                totalStats.dealCount += levelStats.dealCount;
                totalStats.numGames += levelStats.numGames;
                totalStats.dealWinCount += levelStats.dealWinCount;
                totalStats.gameWinCount += levelStats.gameWinCount;
                totalStats.currentWinningStreak = Math.max(totalStats.currentWinningStreak, levelStats.currentWinningStreak);
                totalStats.longestWinningStreak = Math.max(totalStats.longestWinningStreak, levelStats.longestWinningStreak);
                // top 10 times
                totalStats.top10Times.addAll(levelStats.top10Times);
                Collections.sort(totalStats.top10Times, Statistics.SCORE_ORDER);
                // top 10 moves
                totalStats.top10Moves.addAll(levelStats.top10Moves);
                Collections.sort(totalStats.top10Moves, Statistics.SCORE_ORDER);
            }
            totalStats.trimTop10(totalStats.top10Times);
            totalStats.trimTop10(totalStats.top10Moves);
            // The per-level streak maxima computed above are replaced by the global streak fields.
            totalStats.currentWinningStreak = currentWinningStreak;
            totalStats.longestWinningStreak = longestWinningStreak;
            stats = totalStats;
        }

        return stats;
    }

    /**
     * Zeroes every per-level statistic and both global streaks in one editor. The global deal and
     * game counters and secondCount are left as they are.
     */
    public void resetStats() {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < 4; ++i) {
            Statistics stats = this.levelStats[i];
            stats.bestTime = stats.totalTime = 0;
            stats.bestMoves = stats.totalMoves = 0;
            stats.dealCount = stats.numGames = 0;
            stats.dealWinCount = stats.gameWinCount = 0;
            stats.currentWinningStreak = stats.longestWinningStreak = 0;
            stats.top10Times.clear();
            stats.top10Moves.clear();
            stats.saveStats(editor);
        }
        currentWinningStreak = longestWinningStreak = 0;
        editor.putInt("currentWinningStreak", 0);
        editor.putInt("longestWinningStreak", 0);
        editor.apply();
    }

    public void setLevel(int level) {
        SharedPreferences.Editor editor = prefs.edit();
        this.level = level;
        editor.putInt("gameLevel", level);
        // Choosing the Daily level 4 changes the level to play but never the default level.
        if (this.level != 4) {
            defaultLevel = this.level;
            editor.putInt("defaultLevel", defaultLevel);
        }
        editor.apply();
        // Passing false makes a Daily deal reshuffle its emojis and save fresh, while other levels
        // still restore saved progress.
        currentGame = loadCurrentGame(false);
    }

    /**
     * Games with no moves, and games whose level is 4, leave no statistics.
     */
    public void finishGame(boolean completed) {
        Deal game = currentGame;
        // Games with no moves, and games whose level is 4, leave no statistics.
        if (game.numMoves != 0 && game.level != 4) {
            SharedPreferences.Editor editor = prefs.edit();

            secondCount += game.seconds;
            editor.putInt("secondCount", secondCount);

            Statistics stats = getLevelStats(game.level);
            // Only a completed game with wonCount 0 increments both deal counters and sets the
            // global current streak to 0.
            if (completed && game.wonCount == 0) {
                stats.dealCount++;
                editor.putInt("dealCount", ++dealCount);

                // winning streak stops
                currentWinningStreak = 0;
                editor.putInt("currentWinningStreak", 0);
            }
            stats.saveStats(editor);
            editor.apply();
        }
    }

    public void startNewGame() {
        // Daily deals always come from the resource for dailyChallengeDay; other levels use a
        // generated deal first and the built-in list only when the stack for the level is empty.
        if (level == 4) {
            // Daily Challenge deal
            TablePair dc = loadDailyDeal();
            currentGame = new Deal(level, dc, prefs);
            currentGame.shuffleEmojis(emojiSet);
            currentGame.save();
        }
        else {
            TablePair generatedTablePair = pollGeneratedDeal();
            if (null != generatedTablePair) {
                SharedPreferences.Editor editor = prefs.edit();
                currentGame = saveDealAndStartGame(generatedTablePair, editor);
                editor.apply();
            } else {
                // allocate a deal from our builtin list
                currentGame = newBuiltinGame();
            }
        }
    }

    public void saveSettings() {
        SharedPreferences.Editor editor = prefs.edit();
        putSettings(editor);
        editor.apply();
    }

    /**
     * Only writes into the given editor; the caller must apply or commit it, as saveSettings does.
     */
    public final void putSettings(SharedPreferences.Editor editor) {
        editor.putBoolean("enableSound", soundEnabled);
        editor.putBoolean("enableTimer", timerEnabled);
        editor.putBoolean("enableWinningAnimation", winningAnimationEnabled);
        editor.putInt("tileFace", tileFace.ordinal());
    }

    /**
     * A negative value lowers the balance; no lower bound is enforced here.
     */
    public void addHintBalance(int value) {
        hintBalance += value;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("hintBalance", hintBalance);
        editor.apply();
    }

    /**
     * Out-of-range indexes fall back to entry 0 (wood).
     */
    public int getBackgroundDrawable() {
        if (appBackgroundIndex >= 0 && appBackgroundIndex < backgrounds.length)
            return backgrounds[appBackgroundIndex];
        else
            return backgrounds[0];
    }

    /**
     * Out-of-range indexes fall back to entry 4, which is also the default tileBackground value
     * read in the constructor.
     */
    public int getTileDrawable() {
        if (tileBackgroundIndex >= 0 && tileBackgroundIndex < tileDrawables.length)
            return tileDrawables[tileBackgroundIndex];
        else
            return tileDrawables[4];
    }

    /**
     * -1 is the level given to the first-run Deal.
     */
    public boolean isFirstTimeGame() {
        return currentGame.level == -1;
    }

    /**
     * Created on first use.
     */
    public final SharedPreferences getDailyChallengePrefs() {
        if (dailyChallengePrefs == null) {
            Log.i("Logitile", "getDailyChallengeMap: creating preferences");
            dailyChallengePrefs = context.getSharedPreferences("DailyChallengeState", Context.MODE_PRIVATE);
        }
        return dailyChallengePrefs;
    }

    /**
     * Keys are the day value written as a decimal string. Returns null both when no state is
     * stored and when IntPair cannot parse it.
     */
    public IntPair getDailyChallengeState(long day) {
        String stateString = getDailyChallengePrefs().getString(String.valueOf(day), null);
        if (stateString == null) {
            return null;
        }
        IntPair state;
        try {
            state = new IntPair(stateString);
        }
        catch (Exception ex) {
            Log.e("Logitile", "getDailyChallengeState: exception decoding " + stateString);
            return null;
        }
        Log.i("Logitile", "getDailyChallengeState(" + day + ") returns " + state.toString());
        return state;
    }

    /**
     * Sources are tried in order: the saved deal for the level, then a new deal from startNewGame
     * (generated, else built-in), which saves itself. When restore is false for Daily, the game is reshuffled
     * and saved and progress is not read back; in every other case progress is read from prefs.
     */
    public final Deal loadCurrentGame(boolean restore) {
        TablePair tablePair = null;

        if (level == 4) {
            // Daily Challenge deal
            tablePair = loadDailyDeal();
        }
        else {
            // When no deal is saved for the level, startNewGame stores a new one and sets
            // currentGame, which is returned as-is.
            String keyPrefix = "dealData" + level;
            tablePair = loadDealFromPrefs(keyPrefix);
            if (tablePair == null) {
                startNewGame();
                return currentGame;
            }
        }

        Deal game = new Deal(level, tablePair, prefs);

        if (level == 4 && !restore) {
            game.shuffleEmojis(emojiSet);
            game.save();
        } else {
            final String keyPrefix = game.keyPrefix();

            // The keys read here come from the Deal's own keyPrefix, which is separate from the
            // dealData{level} prefix holding the tables.
            game.currentPiles = DealUtils.parseTable(game.prefs.getString(keyPrefix + "currentPosition", ""));
            game.numMoves = game.prefs.getInt(keyPrefix + "numMoves", 0);
            game.seconds = game.prefs.getInt(keyPrefix + "seconds", 0);
            game.numHints = game.prefs.getInt(keyPrefix + "numHints", 0);
            game.wonCount = game.prefs.getInt(keyPrefix + "wonCount", 0);
            game.top10TimeRank = game.prefs.getInt(keyPrefix + "top10TimeRank", 0);
            game.top10MovesRank = game.prefs.getInt(keyPrefix + "top10MovesRank", 0);
            game.hintCanRepeat = game.prefs.getBoolean(keyPrefix + "hintCanRepeat", false);

            String movesString = game.prefs.getString(keyPrefix + "moves", "");
            List<MoveRecord> moves = game.moves;
            if (!movesString.isEmpty()) {
                String[] moveStrings = movesString.split(",");
                for (String moveString : moveStrings) {
                    // Each move is written as "fromRow:fromCol:toRow:toCol", e.g. "1:2:1:3". A
                    // piece shorter than 6 characters ends parsing, keeping the moves read so far.
                    if (moveString.length() < 6) {  // "r:r:r:r"
                        break;  // something is wrong
                    }
                    String[] coordStrings = moveString.split(":");
                    int fromRow = Integer.parseInt(coordStrings[0]);
                    int fromCol = Integer.parseInt(coordStrings[1]);
                    int toRow = Integer.parseInt(coordStrings[2]);
                    int toCol = Integer.parseInt(coordStrings[3]);

                    MoveRecord moveRecord = new MoveRecord(fromRow, fromCol, toRow, toCol);
                    moves.add(moveRecord);
                }
            }

            // worstScore never drops below startScore.
            game.worstScore = Math.max(game.startScore, game.prefs.getInt(keyPrefix + "worstScore", game.startScore));

            String emojiString = game.prefs.getString(keyPrefix + "emojis", "");
            // The same character-count test as in the constructor: under 24 characters falls back
            // to the default emojis.
            if (emojiString.length() < emojis.length)
                game.tileEmojis = emojis;
            else
                game.tileEmojis = emojiString.split(",");
        }

        return game;
    }

    /*
     * The goal here is to find a layout that has never been seen before.
     */
    public final Deal newBuiltinGame() {
        // Deal numbers run from 0 to 99, and each pick is recorded in usedDeals so the same layout
        // is not dealt again on this level until the set is cleared.
        Set<Integer> usedDeals = usedDealsByLevel.get(level);
        
        // At 99 or more used deals the set is emptied, so a full cycle restarts before random
        // picks would become rare.
        if (usedDeals.size() >= 99) {   // did we get close to running out of deals?
            usedDeals.clear();          // start over
        }

        // find an unused deal between 0 and 99 in the usedDeals set, using random index for fairness
        // if possible, allocate an unused deal
        int i = 0;
        // Above 90 used deals, random retries would often fail, so the lowest unused number is
        // taken instead; with 0 to 94 used, this picks 95.
        if (usedDeals.size() > 90) {
            // select first deal not in usedDeals
            for (int candidate = 0; candidate < 100; ++candidate) {
                if (!usedDeals.contains(candidate)) {
                    i = candidate;
                    break;
                }
            }
        } else {
            do {
                i = DealUtils.randomInt(100);
            } while (usedDeals.contains(i));
        }
        int builtinGameId = i;
        usedDeals.add(i);
        Log.i("Logitile", "Allocated builtin deal " + builtinGameId);

        // A missing resource entry falls back to TablePair.DEFAULT, but the deal number stays
        // marked as used.
        TablePair builtinDealTablePair = loadBuiltinDeal(level, builtinGameId);
        if (null == builtinDealTablePair) {
            builtinDealTablePair = TablePair.DEFAULT;
        }

        SharedPreferences.Editor editor = prefs.edit();
        // record our random deal number for this level / deal index to avoid reusing it
        editor.putString("usedDeals" + level, usedDeals.toString());
        // The used-deal set, the deal tables and the new game state share one editor, so a single
        // apply writes them together.
        Deal game = saveDealAndStartGame(builtinDealTablePair, editor);
        editor.apply();

        return game;
    }

    /**
     * Writes into the caller's editor without applying it; the caller must apply afterward, or the
     * deal and state are never saved.
     */
    public final Deal saveDealAndStartGame(final TablePair tablePair, final SharedPreferences.Editor editor) {
        String keyPrefix = "dealData" + level;
        putDeal(keyPrefix, tablePair, editor);

        Deal newGame = new Deal(level, tablePair, prefs);
        newGame.shuffleEmojis(emojiSet);
        newGame.saveState(editor);
        return newGame;
    }

    public final void putDeal(String prefKey, final TablePair tablePair, final SharedPreferences.Editor editor) {
        // The first table is stored as the start position and the second as the solution;
        // loadDealFromPrefs reads them back in the same roles.
        editor.putString(prefKey + "startPosition", tablePair.firstTable);
        editor.putString(prefKey + "solution", tablePair.secondTable);
    }

    /**
     * Returns null unless both strings are non-empty, which callers treat as no saved deal.
     */
    public final TablePair loadDealFromPrefs(String keyPrefix) {
        String layout = prefs.getString(keyPrefix + "startPosition", "");
        String solution = prefs.getString(keyPrefix + "solution", "");
        TablePair tablePair = null;
        if (!layout.equals("") && !solution.equals("")) {
            tablePair = new TablePair(layout, solution);
        }
        return tablePair;
    }

    public final TablePair loadDailyDeal() {
        // dailyChallengeDay is taken as epoch milliseconds. The index is zero-based, so the 32nd
        // day of the year reads entry 31 of that year's resource.
        Calendar calendar = Calendar.getInstance(AppUtils.usLocale);
        calendar.setTime(new Date(dailyChallengeDay));
        int year = calendar.get(Calendar.YEAR);
        int dayIndex = calendar.get(Calendar.DAY_OF_YEAR) - 1;

        // load daily deal data
        int resourceId = 0;
        switch (year) {
            case 2020:
                resourceId = R.raw.daily_2020;
                break;
            case 2021:
                resourceId = R.raw.daily_2021;
                break;
            case 2022:
                resourceId = R.raw.daily_2022;
                break;
            // An unlisted year logs an error and reads the fallback resource at the same day
            // index.
            default:
                Log.e("Logitile", "loadDailyDeal: unknown year " + year);
                resourceId = R.raw.daily_2019;
                break;
        }

        long startTime = System.nanoTime();
        TablePair tablePair = Deal.loadDeal(context, resourceId, dayIndex);
        Log.i("Logitile", "loadWinningDeal for year=" + year + ", index=" + dayIndex + " took " + AppUtils.elapsedMillis(startTime));
        if (null == tablePair) {
            tablePair = TablePair.DEFAULT;
        }
        return tablePair;
    }

    /**
     * An unknown level logs an error and keeps the level-0 resource. The result may be null, and
     * newBuiltinGame handles that case.
     */
    private TablePair loadBuiltinDeal(int level, int index) {
        int resourceId = R.raw.builtin_0;
        switch (level) {
            case 0:
                resourceId = R.raw.builtin_0;
                break;
            case 1:
                resourceId = R.raw.builtin_1;
                break;
            case 2:
                resourceId = R.raw.builtin_2;
                break;
            case 3:
                resourceId = R.raw.builtin_3;
                break;
            default:
                Log.e("Logitile", "loadBuiltinDeal: unknown level " + level);
                break;
        }
        long startTime = System.nanoTime();
        TablePair tablePair = Deal.loadDeal(context, resourceId, index);
        Log.i("Logitile", "loadWinningDeal for level=" + level + ", index=" + index + " took " + AppUtils.elapsedMillis(startTime));
        return tablePair;
    }

    /**
     * Takes the last entry and lowers the stored count by one, so the next load skips that entry's
     * keys; returns null when the level has nothing left.
     */
    public final TablePair pollGeneratedDeal() {
        List<TablePair> generatedDeals = generatedDealsByLevel.get(level);
        if (generatedDeals.isEmpty())
            return null;

        TablePair tablePair = generatedDeals.remove(generatedDeals.size() - 1);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("generatedDeals" + level + "_count", generatedDeals.size());
        editor.apply();
        return tablePair;
    }

    /**
     * Unknown levels, including the first-run level -1, map to "unknown".
     */
    public static String levelName(int level) {
        switch(level) {
            case 0: return "Easy";
            case 1: return "Medium";
            case 2: return "Hard";
            case 3: return "Expert";
            case 4: return "Daily";
            default: return "unknown";
        }
    }

    /**
     * Linear search over columnLetters: 'C' gives 2, and a letter not in the array gives -1.
     */
    public static int columnIndex(char ch) {
        int index = -1;
        String s = String.valueOf(ch);
        for (int i = 0; i < columnLetters.length; ++i) {
            if (columnLetters[i].equals(s)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * True only when play services are enabled, gameHelper is non-null and it reports signed in.
     */
    public final boolean isGoogleApiConnected(GameHelper gameHelper) {
        boolean googleApiClientConnected = false;
        if (playServicesEnabled) {
            googleApiClientConnected = gameHelper != null;
            if (googleApiClientConnected && !gameHelper.isSignedIn()) {
                googleApiClientConnected = false;
                Log.i("Logitile", "Google API Client is not connected");
            }
        }
        return googleApiClientConnected;
    }

    /**
     * leaderboardId is a string resource id, such as an entry of bestTimeLeaderboardIds, and is
     * resolved to the leaderboard's id string before submitting.
     */
    public final void submitLeaderboardScore(GameHelper gameHelper, int leaderboardId, long score) {
        if (!isGoogleApiConnected(gameHelper))
            return;
        String leaderboardIdStr = context.getResources().getString(leaderboardId);
        Log.i("Logitile", "Submitting score to leaderboard");
        if (gameHelper.leaderboardsClient == null) {
            gameHelper.logDebug("submitScore: LeaderboardsClient is null");
        }
        else {
            gameHelper.logDebug("submitScore: " + leaderboardIdStr + ": score=" + score);
            ((c.d.b.a.h.h.g) gameHelper.leaderboardsClient).f(leaderboardIdStr, score);
        }
    }
}
