/*
 * Generates one random deal for a level and hands it to the UI thread. The tiles are empty tiles,
 * ordered two-letter pairs or single letters, all drawn from a shuffled alphabet. Their strings go
 * into a GroupSolver graph where identical strings share a vertex and vertices with a common
 * letter are linked; the graph is split, solved and patched to give the solution rows. The same
 * tiles are then reshuffled and spread greedily into tables of wordLength tiles, and swaps raise
 * each table's variety of letters. Both layouts are packed into a TablePair and posted to
 * DealReadyTask unless the activity is destroyed.
 */
package com.belvomex.liketiles;

import android.util.Log;

import app.game.AppUtils;
import app.game.GroupSolver;
import app.game.RankComparator;
import app.game.TablePair;
import app.game.WordTrie;
import app.tiles.core.Letters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DealGenerator implements Runnable {
    public final MainActivity activity;
    /**
     * Levels 0 to 3 pick their own parameter sets, and any other value uses one fixed set.
     */
    public final int level;

    public DealGenerator(MainActivity activity, int level) {
        this.activity = activity;
        this.level = level;
    }

    @Override
    public void run() {
        long start = System.nanoTime();
        int wordLength = 4;
        int rowCount = 10;
        int distinctLetters;
        int emptyTiles;
        int letterPairs;
        // Each level sets word length, row count and the spread of distinct letters, pairs and
        // empty tiles; level 3 keeps the default 10 rows, while the fallback branch draws no
        // random parameters.
        if (level == 0) {
            distinctLetters = Letters.nextInt(2) + 9;
            letterPairs = Letters.nextInt(2) + 4;
            emptyTiles = Letters.nextInt(2);
            rowCount = 6;
        } else if (level == 1) {
            distinctLetters = Letters.nextInt(2) + 11;
            letterPairs = Letters.nextInt(2) + 6;
            emptyTiles = Letters.nextInt(3);
            wordLength = 5;
            rowCount = 8;
        } else if (level == 2) {
            distinctLetters = Letters.nextInt(2) + 14;
            letterPairs = Letters.nextInt(2) + 10;
            emptyTiles = Letters.nextInt(3);
            wordLength = 6;
            rowCount = 8;
        } else if (level == 3) {
            distinctLetters = Letters.nextInt(2) + 19;
            letterPairs = Letters.nextInt(2) + 15;
            emptyTiles = Letters.nextInt(4);
            wordLength = 6;
        } else {
            distinctLetters = 12;
            wordLength = 6;
            emptyTiles = 1;
            rowCount = 8;
            letterPairs = 10;
        }

        // distinctLetters indexes into this shuffled list, so the shuffle decides which letters
        // are in play, and the count must not exceed the alphabet length.
        ArrayList<Character> letters = new ArrayList<>(Letters.alphabet.length);
        for (char c : Letters.alphabet) {
            letters.add(c);
        }
        Collections.shuffle(letters, Letters.random);
        // Each entry of rowWords is one tile; for example, level 1 has 8 rows of 5, which is 40
        // tiles.
        int totalLetters = rowCount * wordLength;
        ArrayList<List<Character>> rowWords = new ArrayList<>();
        for (int i = 0; i < emptyTiles; i++) {
            rowWords.add(new ArrayList<Character>());
        }
        for (int i = 0; i < letterPairs; i++) {
            int firstLetter = Letters.nextInt(distinctLetters);
            int secondLetter;
            // Redrawing until the two indices differ needs distinctLetters of at least 2 for the
            // loop to end.
            do {
                secondLetter = Letters.nextInt(distinctLetters);
            } while (secondLetter == firstLetter);
            // Pair letters are kept in alphabetical order
            rowWords.add(letters.get(firstLetter) < letters.get(secondLetter)
                    ? Arrays.asList(letters.get(firstLetter), letters.get(secondLetter))
                    : Arrays.asList(letters.get(secondLetter), letters.get(firstLetter)));
        }
        // Single letters top the tiles up to totalLetters; if empties and pairs already reach it,
        // none are added.
        while (rowWords.size() < totalLetters) {
            rowWords.add(Collections.singletonList(letters.get(Letters.nextInt(distinctLetters))));
        }

        ArrayList<String> letterRows = Letters.toWords(rowWords);
        // The row count comes from the number of strings, e.g. 40 strings at wordLength 5 give 8
        // rows.
        int size = letterRows.size() / wordLength;
        Log.i("Logitile", "Solving deal of " + size + " rows and " + wordLength + " columns");

        long solveStart = System.nanoTime();

        GroupSolver solver = new GroupSolver(wordLength, size, false);
        for (String word : letterRows) {
            // Empty strings stay out of the graph and are kept as dummies to fill rows later.
            if (word.length() == 0) {
                solver.dummies.add(word);
            } else {
                boolean added = false;
                // A repeated string joins the vertex already holding it, so each distinct string
                // has one vertex.
                for (WordTrie vertex : solver.groups) {
                    if (vertex.words.contains(word)) {
                        added = true;
                        vertex.words.add(word);
                        break;
                    }
                }
                if (!added) {
                    WordTrie vertex = new WordTrie();
                    vertex.words.add(word);
                    // For each letter, the new vertex is linked both ways with every earlier
                    // vertex whose children map has that letter.
                    for (int i = 0; i < word.length(); i++) {
                        Character letter = word.charAt(i);
                        HashSet<WordTrie> parents = new HashSet<>();
                        for (WordTrie anotherVertex : solver.groups) {
                            Set<WordTrie> children = anotherVertex.children.get(letter);
                            if (children != null) {
                                children.add(vertex);
                                anotherVertex.reachable.add(vertex);
                                parents.add(anotherVertex);
                                vertex.reachable.add(anotherVertex);
                            }
                        }
                        // The set is stored even when empty, so later vertices with this letter
                        // find the key and link back.
                        vertex.children.put(letter, parents);
                    }
                    solver.groups.add(vertex);
                }
            }
        }
        // Sorting fixes the order used by the split loop and by the passes after solve().
        Collections.sort(solver.groups, new RankComparator(solver));
        solver.logEdges();
        for (WordTrie vertex : solver.groups) {
            // A vertex holding more than twice the column count is split until it fits, with
            // logState() after every split.
            while (vertex.wordCount() > solver.capacity * 2) {
                solver.splitGroup(vertex);
                solver.logState();
            }
        }
        solver.solve();

        if (solver.dummies.size() > 0) {
            // Move empty words into vertices that lack exactly one word
            ArrayList<WordTrie> vertexes = new ArrayList<>(solver.groups);
            for (WordTrie vertex : vertexes) {
                // Only unlinked vertices one word short of a full row take an empty word; each one
                // used also lowers groupsNeeded.
                if (vertex.reachableCount() == 0 && vertex.wordCount() == solver.capacity - 1) {
                    // The last dummy is taken, which keeps removal from the list cheap.
                    vertex.words.add(solver.dummies.remove(solver.dummies.size() - 1));
                    solver.removeGroup(vertex);
                    solver.addResult(vertex);
                    solver.groupsNeeded--;
                    solver.logState();
                    if (solver.dummies.size() == 0) {
                        break;
                    }
                }
            }
        }
        // For example, with capacity 6 and one dummy left, a 2-word vertex is short by 4, which is
        // more than 1, so it can merge with a 4-word vertex to make 6.
        if (solver.dummies.size() < solver.capacity - 1) {
            // Join two unlinked vertices whose words fill a whole row
            ArrayList<WordTrie> vertices = new ArrayList<>();
            for (WordTrie vertex : solver.groups) {
                if (vertex.reachableCount() == 0) {
                    vertices.add(vertex);
                }
            }
            if (vertices.size() > 1) {
                firstVertex:
                for (WordTrie vertex : vertices) {
                    if (solver.capacity - vertex.wordCount() > solver.dummies.size()) {
                        for (WordTrie otherVertex : vertices) {
                            if (otherVertex != vertex && otherVertex.wordCount() + vertex.wordCount() == solver.capacity) {
                                solver.mergeInto(vertex, otherVertex);
                                solver.logState();
                                // At most one merge is made per deal.
                                break firstVertex;
                            }
                        }
                    }
                }
            }
        }

        // The score is read only for the log line.
        int score = solver.score;
        long solveTime = System.nanoTime() - solveStart;
        Log.i("Logitile", "Solved deal of " + size + " rows and " + wordLength + " columns, score: " + score + ", took " + TimeUnit.NANOSECONDS.toMillis(solveTime) + "ms");
        List<List<String>> solution = solver.result;

        // The puzzle layout is shuffled apart from the solution, so the tile order does not reveal
        // it.
        Collections.shuffle(rowWords, Letters.random);
        List<List<List<Character>>> table = new ArrayList<>();
        // There are tiles divided by wordLength tables, and each is filled to exactly wordLength
        // tiles.
        int tableCount = rowWords.size() / wordLength;
        for (int i = 0; i < tableCount; i++) {
            // Split into tables
            table.add(new ArrayList<List<Character>>());
        }

        for (List<Character> word : rowWords) {
            // Choose best table
            int bestTableIntersection = 9999;
            int bestTableSize = 9999;
            int bestTableIndex = -1;
            for (int i = 0; i < tableCount; i++) {
                if (table.get(i).size() >= wordLength) {
                    // Table is full
                    continue;
                }
                Set<Character> tableLetters = Letters.letterSet(table.get(i));
                // Find intersection
                tableLetters.retainAll(word);
                int intersection = tableLetters.size();
                // For example, tile [A,B] against table {A,C} of size 2 and table {D} of size 1
                // gives counts of 1 and 0, so the tile goes to the second table.
                if (intersection < bestTableIntersection) {
                    bestTableIndex = i;
                    bestTableIntersection = intersection;
                    bestTableSize = table.get(i).size();
                } else if (intersection == bestTableIntersection && table.get(i).size() < bestTableSize) {
                    bestTableIndex = i;
                    bestTableSize = table.get(i).size();
                }
            }
            table.get(bestTableIndex).add(word);
        }

        // Swap tiles between tables while that raises their distinct letter counts
        boolean swapped;
        // Each pass recounts the letters, applies the first swap that raises the combined count
        // and starts over; the sum only grows and is bounded, so the loop ends.
        do {
            swapped = false;
            List<Integer> characters = new ArrayList<>(table.size());
            for (List<List<Character>> list : table) {
                characters.add(Letters.letterSet(list).size());
            }
            loop:
            for (int i = 0; i < table.size(); i++) {
                List<List<Character>> leftTable = table.get(i);
                int leftCharacters = characters.get(i);
                // leftColumn indexes one tile of the table, and otherColumn gathers the letters of
                // its other tiles.
                for (int leftColumn = 0; leftColumn < wordLength; leftColumn++) {
                    Set<Character> otherColumn = new HashSet<>();
                    for (int leftRow = 0; leftRow < wordLength; leftRow++) {
                        if (leftRow != leftColumn) {
                            otherColumn.addAll(leftTable.get(leftRow));
                        }
                    }

                    for (int rightTableIndex = i + 1; rightTableIndex < table.size(); rightTableIndex++) {
                        List<List<Character>> rightTable = table.get(rightTableIndex);
                        int rightCharacters = characters.get(rightTableIndex);
                        for (int rightColumn = 0; rightColumn < wordLength; rightColumn++) {
                            Set<Character> rightTableOtherColumn = new HashSet<>();
                            for (int rightRow = 0; rightRow < wordLength; rightRow++) {
                                if (rightRow != rightColumn) {
                                    rightTableOtherColumn.addAll(rightTable.get(rightRow));
                                }
                            }
                            Set<Character> leftTableOtherColumn = new HashSet<>(otherColumn);
                            leftTableOtherColumn.addAll(rightTable.get(rightColumn));
                            // This is the table's letter count if its chosen tile were replaced by
                            // the other table's chosen tile.
                            int leftCharactersIfSwapped = leftTableOtherColumn.size();

                            rightTableOtherColumn.addAll(leftTable.get(leftColumn));
                            int rightCharactersIfSwapped = rightTableOtherColumn.size();

                            // The comparison is strict, so swaps that leave the count unchanged
                            // cannot cycle forever.
                            if (leftCharactersIfSwapped + rightCharactersIfSwapped > leftCharacters + rightCharacters) {
                                List<Character> swap = leftTable.get(leftColumn);
                                table.get(i).set(leftColumn, rightTable.get(rightColumn));
                                table.get(rightTableIndex).set(rightColumn, swap);
                                swapped = true;
                                break loop;
                            }
                        }
                    }
                }
            }
        } while (swapped);

        // A final shuffle inside each table hides the order in which tiles were placed.
        for (int i = 0; i < tableCount; i++) {
            Collections.shuffle(table.get(i), Letters.random);
        }

        ArrayList<List<String>> rowPartition = new ArrayList<>(table.size());
        for (List<List<Character>> innerTable : table) {
            rowPartition.add(Letters.toWords(innerTable));
        }

        // The first part is the shuffled table layout and the second is the solver's rows.
        TablePair deal = new TablePair(Letters.join(rowPartition), Letters.join(solution));

        long elapsedMs = AppUtils.elapsedMillis(start);
        Log.i("Logitile", "Thread generated deal in " + elapsedMs + "ms");
        // The activity may be destroyed while generating, so nothing is posted then; DealReadyTask
        // checks again on the UI thread.
        if (activity.destroyed) {
            return;
        }
        activity.runOnUiThread(new DealReadyTask(this, deal, elapsedMs));
    }
}
