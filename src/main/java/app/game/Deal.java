package app.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents one level.
 */
public class Deal {
    /** Example piles in their sorted arrangement */
    public static final List<List<String>> SAMPLE_SOLUTION = Arrays.asList(
            Arrays.asList("N", "N", "N", "N"),
            Arrays.asList("O", "NO", "O", "O"),
            Arrays.asList("L", "L", "LT", "T"));
    /** Example piles in a scrambled arrangement */
    public static final List<List<String>> SAMPLE_START = Arrays.asList(
            Arrays.asList("N", "O", "N", "T"),
            Arrays.asList("LT", "O", "L", "N"),
            Arrays.asList("O", "L", "N", "NO"));

    /** Target board configuration; each pile is kept sorted */
    public final List<List<String>> targetPiles;
    /** Current board configuration, updated by game playing */
    public List<List<String>> currentPiles;
    /** Starting board configuration, copied into currentPiles */
    public final List<List<String>> startPiles;
    /** List of moves made during this game */
    public final List<MoveRecord> moves = new ArrayList<>();
    /** Normally equal to {@link GameState#emojis}. */
    public String[] tileEmojis = GameState.emojis;


    /** The score of the target piles; lowered when play finds a better total */
    public int bestScore = 0;
    /** The score of the starting piles */
    public int startScore = 0;
    public int worstScore = 0;

    public int numMoves = 0;
    public int numHints = 0;
    public int wonCount = 0;
    /** Time spent so far, in seconds */
    public int seconds = 0;
    public int top10TimeRank = 0;
    public int top10MovesRank = 0;

    public final int level;
    /** Whether a second hint gesture is allowed */
    public boolean hintCanRepeat = false;
    /** When set, no hint is given */
    public boolean solved = false;
    /** Preferences where the deal is saved */
    public SharedPreferences prefs;

    public Deal(int level, TablePair tablePair, SharedPreferences prefs) {
        // The second table supplies the target piles and the first the starting piles. prefs is
        // set after this(), because the delegating call must come first.
        this(level, DealUtils.parseTable(tablePair.secondTable),
                DealUtils.parseTable(tablePair.firstTable),
                null
                );
        this.prefs = prefs;
    }

    public Deal(int level, List<List<String>> targetPiles, List<List<String>> startPiles,
                List<List<String>> houses) {
        this.level = level;
        this.targetPiles = targetPiles;
        this.startPiles = startPiles;
        // A fresh copy of each pile, so moves made during play never change startPiles.
        currentPiles = copyStartPiles();
        bestScore = DealUtils.totalScore(targetPiles);
        startScore = DealUtils.totalScore(startPiles);
        // The score starts at its worst value, the score of the starting piles.
        worstScore = startScore;
        // Sorts the caller's lists in place. getHint compares sorted copies of the current piles
        // with these using equals(), so target piles must stay sorted.
        for (List<String> pile : targetPiles) {
            Collections.sort(pile);
        }
    }

   /**
    * Returns the pair from line entryNo (zero-based) of the raw resource, split at the first '-'.
    * For example, "abc-de" gives first "abc" and second "de". Returns null if the line doesn't
    * exist, has no '-', or reading fails.
    */
   public static TablePair loadDeal(Context context, int groupId, int entryNo) {

       try (InputStream stream = context.getResources().openRawResource(groupId);
            BufferedReader br = new BufferedReader(new InputStreamReader(stream))) {
           int count = 0;
           while (true) {
               String line = br.readLine();
               if (line == null) break;
               if (count == entryNo) {
                   int separatorPos = line.indexOf('-');
                   if (separatorPos < 0) {
                       Log.e("Logitile", "Separator not found in " + line);
                       return null;
                   }
                   return new TablePair(line.substring(0, separatorPos), line.substring(separatorPos + 1));
               }
               count++;
           }
       } catch (IOException e) {
           Log.e("Logitile", "Failed to open " + groupId);
           e.printStackTrace();
       }
       return null;
   }

    public final List<List<String>> copyStartPiles() {
        // Sized by the number of target piles. Each start pile is copied so the two layouts never
        // share lists.
        List<List<String>> foundations = new ArrayList<>(pileCount());

        for (List<String> foundation : startPiles) {
            foundations.add(new ArrayList<>(foundation));
        }

        return foundations;
    }

   /**
    * Swaps whole piles in the current layout; when p1 equals p2 nothing changes.
    */
   public final void swapPiles(int p1, int p2) {
       List<String> temp = currentPiles.get(p2);
       currentPiles.set(p2, currentPiles.get(p1));
       currentPiles.set(p1, temp);
   }

    /** Saves the progress, unless the level is -1 */
    public void save() {
        // Deal -1 is never written to preferences.
        if (level == -1) return;

        Log.i("Logitile", "Saving deal " + GameState.levelName(level));
        SharedPreferences.Editor editor = prefs.edit();
        saveState(editor);
        editor.apply();
    }

    /** Writes the state of the current deal into the editor */
    public void saveState(SharedPreferences.Editor e) {
        // Every key starts with "deal" and the level, as in "deal2numMoves".
        String key = keyPrefix();
        Log.e("Logitile", "Saving position " + DealUtils.formatPiles(currentPiles));
        e.putString(key + "currentPosition", DealUtils.formatPiles(currentPiles));
        e.putInt(key + "worstScore", worstScore);
        e.putInt(key + "numMoves", numMoves);
        e.putInt(key + "numHints", numHints);
        e.putInt(key + "wonCount", wonCount);
        e.putInt(key + "seconds", seconds);
        e.putInt(key + "top10TimeRank", top10TimeRank);
        e.putInt(key + "top10MovesRank", top10MovesRank);
        e.putBoolean(key + "hintCanRepeat", hintCanRepeat);
        // The emojis are stored as a comma-separated list.
        e.putString(key + "emojis", GameState.joinWithCommas(tileEmojis));

        // The moves are written into the same editor, so they are applied together with the rest
        // of the state.
        saveMoves(e);
    }

    /** Called by saveState() */
    public final void saveMoves(SharedPreferences.Editor e) {
        String key = keyPrefix();

        // Concatenate the moves into one long string
        StringBuilder text = new StringBuilder(moves.size() * 8);
        for (int i = 0; i < moves.size(); ++i) {
            MoveRecord move = moves.get(i);
            if (i > 0) text.append(',');
            text.append(move.fromRow).append(':').append(move.fromColumn)
                    .append(':').append(move.toRow).append(':').append(move.toColumn);
        }
        e.putString(key + "moves", text.toString());
    }

    /** Returns a string that prefixes all entries belonging to this deal in shared preferences */
    public final String keyPrefix() {
        return "deal" + level;
    }

    /** Returns a hint for the next move, or null if there's no possible move! */
    public MoveRecord getHint() {
        if (solved) return null;

        List<List<String>> target = targetPiles;
        List<List<String>> source = currentPiles;
        Set<Integer> satisfiedPilesInSource = new HashSet<>();
        Set<Integer> alreadySatisfiedPilesInTarget = new HashSet<>();
        for (int i = 0; i < source.size(); ++i) {
            List<String> pileInSource = source.get(i);
            List<String> sortedCopy = new ArrayList<>(pileInSource);
            Collections.sort(sortedCopy);
            int satisfiedTarget = -1;
            for (int j = 0; j < target.size(); ++j) {
                List<String> targetPile = target.get(j);
                // Each target pile can satisfy only one current pile. Piles are matched greedily
                // in index order.
                if (!alreadySatisfiedPilesInTarget.contains(j) && targetPile.equals(sortedCopy)) {
                    satisfiedTarget = j;
                    break;
                }
            }
            if (satisfiedTarget >= 0) {
                satisfiedPilesInSource.add(i);
                alreadySatisfiedPilesInTarget.add(satisfiedTarget);
            }
        }

        MoveRecord hint = null; // the result

        // If all the piles are satisfied by the current layout, do nothing
        if (satisfiedPilesInSource.size() == source.size()) {
            Log.d("Logitile", "no hint - already solved");
        } else {

            // Select best 'from' pile; best meaning the closest to any target pile
            int fromPileNo = -1;
            int toPileNo = -1;
            int pointsAchieved = -1;
            for (int sourcePileNo = 0; sourcePileNo < source.size(); ++sourcePileNo) {
                // Piles that are already satisfied are never hint sources.
                if (satisfiedPilesInSource.contains(sourcePileNo)) continue;
                List<String> sourcePile = source.get(sourcePileNo);

                int targetPileNo = 0;
                int targetPointsAchieved = 0;
                int targetPointsMissing = 0;

                // Find best 'to' pile
                for (int i = 0; i < target.size(); ++i) {
                    List<String> satisfyingTarget = target.get(i);
                    // Only unclaimed targets of the same size are candidates.
                    if (alreadySatisfiedPilesInTarget.contains(i) ||
                            satisfyingTarget.size() != sourcePile.size()) continue;
                    int matchingTiles = 0;

                    List<String> satisfyingTargetCopy = new ArrayList<>(satisfyingTarget);
                    for (String card : sourcePile) {
                        // Remove the ones that match, so that each target tile is counted once
                        if (satisfyingTargetCopy.remove(card)) {
                            matchingTiles += 1;
                        }
                    }
                    if (matchingTiles > targetPointsAchieved) {
                        targetPointsAchieved = matchingTiles;
                        targetPileNo = i;
                        targetPointsMissing = new HashSet<>(satisfyingTarget).size();
                    } else if (matchingTiles == targetPointsAchieved) {
                        int missing = new HashSet<>(satisfyingTarget).size();
                        if (missing < targetPointsMissing) {
                            targetPointsMissing = missing;
                            targetPileNo = i;
                        }
                    }
                }

                // Compare to the previous candidates
                if (targetPointsAchieved > pointsAchieved) {
                    fromPileNo = sourcePileNo;
                    toPileNo = targetPileNo;
                    pointsAchieved = targetPointsAchieved;
                }
            }

            if (fromPileNo < 0) {
                Log.d("Logitile", "no hint - already solved");
            } else {
                List<String> satisfyingTargetCopy = new ArrayList<>(target.get(toPileNo));
                List<String> sourcePile = source.get(fromPileNo);

                // Get the remaining cards
                List<String> missingTiles = new ArrayList<>();
                List<String> sourcePileCopy = new ArrayList<>(sourcePile);
                // Multiset difference of target minus source. For example, target [L, L, LT, T]
                // and source [L, O, N, T] give missing [L, LT].
                for (String card : satisfyingTargetCopy) {
                    if (!sourcePileCopy.remove(card)) missingTiles.add(card);
                }

                if (missingTiles.size() == 0) {
                    Log.e("Logitile", " no hint - ERROR: missingTiles is empty!");

                } else {
                    // Pick the missing tile that occurs most often in the source pile
                    String searchedCard = missingTiles.get(0);
                    int highestFrequency = -1;
                    for (String card : missingTiles) {
                        int totalFrequency = 0;
                        for (String other : sourcePile) if (other.equals(card)) totalFrequency++;
                        if (totalFrequency > highestFrequency) {
                            highestFrequency = totalFrequency;
                            searchedCard = card;
                        }
                    }

                    int[] cardLocation = null;
                    // Takes the first occurrence in the lowest-numbered other pile that is not yet
                    // satisfied.
                    for (int i = 0; i < source.size() && cardLocation == null; ++i) {
                        if (i != fromPileNo && !satisfiedPilesInSource.contains(i)) {
                            List<String> pile = source.get(i);
                            int idx = pile.indexOf(searchedCard);
                            if (idx >= 0) cardLocation = new int[]{i, idx};
                        }
                    }
                    if (cardLocation == null) {
                        Log.e("Logitile", "ERROR: cannot find tile " + searchedCard);

                    } else {
                        int missingFrom = cardLocation[0];
                        int missingIdx = cardLocation[1];
                        List<String> wantedTiles = new ArrayList<>(target.get(toPileNo));
                        // Position of the first tile that is not wanted; -1 if all are wanted
                        int idx = -1;
                        int matched = 0;
                        for (String card : sourcePile) {
                            if (!wantedTiles.remove(card)) {
                                idx = matched;
                                break;
                            }
                            matched++;
                        }

                        // Every tile in the pile is wanted, so no slot can be proposed.
                        if (idx < 0) Log.e("Logitile", "no hint");
                        else {
                            hint = new MoveRecord(missingFrom, missingIdx, fromPileNo, idx);
                            Log.d("Logitile", "hint: " + hint);
                        }
                    }
                }
            }
        }

        return hint;
    }

    public void shuffleEmojis(String[] emojis) {
        List<String> list = AppUtils.toList(emojis);
        // Uses the shared DealUtils.RANDOM source.
        Collections.shuffle(list, DealUtils.RANDOM);
        String[] shuffled = new String[list.size()];
        shuffled = list.toArray(shuffled);
        tileEmojis = shuffled;
    }


    public String getTile(int row, int idx) {
        return currentPiles.get(row).get(idx);
    }

    /** Returns the length of the longest row in the board */
    public int maxPileSize() {
        int result = 0;
        for (List<String> list : currentPiles) {
            if (list.size() > result) result = list.size();
        }
        return result;
    }

    /** Returns the length of the requested row in the board */
    public int pileSize(int row) {
        return targetPiles.get(row).size();
    }

    public int pileCount() {
        return targetPiles.size();
    }
}
