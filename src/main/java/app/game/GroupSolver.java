/*
 * Turns a graph of word tries, linked to one another under letter keys, into closed groups of
 * exactly capacity words. Each closed group is appended to result, and its DealUtils.pileScore is
 * added to score. On each pass, solve() closes full tries, sorts the live tries and applies the
 * first of a long list of merge, move and fill rules that changes anything, then starts the pass
 * again. When no rule applies, it ends the loop, tops groups up with dummy words and, if groups
 * are still missing, cuts the leftover words into groups by an exhaustive combination search.
 * Graph edits go through mergeInto, removeGroup, moveTotes and transferTotes, and at the top level
 * branchSearch runs copy()-made children on candidate merges and keeps the child with the lowest
 * score.
 */
package app.game;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Partitions tries into groups of exactly capacity words. Each live trie in groups links to
 * neighbour tries under letter keys in children, and reachable holds the union of those
 * neighbours. Closed groups are appended to result, and score sums DealUtils.pileScore over them.
 */
public class GroupSolver {
    /**
     * Exact word count of a closed group; a merge that brings a trie to this count closes it at
     * once.
     */
    public final int capacity;
    /**
     * Live, still-open tries; closing a trie removes it from this list, and rules scan it in the
     * order set by the sort at the start of each pass.
     */
    public final List<WordTrie> groups;
    /**
     * Filler words used to top up tries; they are always taken from the end of the list.
     */
    public final List<String> dummies;
    /**
     * Groups still to be closed; each closing path decrements it, and solve()'s main loop runs
     * only while it is above 1.
     */
    public int groupsNeeded;
    public final boolean debug;
    /**
     * Only copied into copies and printed in log lines; nothing in this class changes it after
     * construction.
     */
    public int depth;
    /**
     * 0 for the solver solve() is first called on; children made by branchSearch get one more, and
     * solve() branches only while this is 0 or less.
     */
    public int searchDepth;
    /**
     * Closed groups in the order they were closed; addResult stores each trie's own words list
     * here, not a copy.
     */
    public List<List<String>> result;
    /**
     * Sum of pileScore over result; branchSearch treats a lower value as the better outcome.
     */
    public int score;
    /**
     * Gates the triangle-merge rule in solve(); the rule clears it before scanning and sets it
     * again only when it sees at least one linked triangle.
     */
    public boolean retryAllowed;
    /**
     * Cleared by tryQuadMerge when it finds no fitting set of four, so solve() stops trying that
     * rule; copy() carries the flag to children.
     */
    public boolean setSearchEnabled;

    /**
     * groups, dummies and result start empty, and both rule flags start true so the triangle and
     * quad merges are enabled.
     */
    public GroupSolver(int capacity, int groupsNeeded, boolean debug) {
        this.capacity = capacity;
        this.groups = new ArrayList<>();
        this.dummies = new ArrayList<>();
        this.groupsNeeded = groupsNeeded;
        this.debug = debug;
        this.depth = 0;
        this.searchDepth = 0;
        this.result = new ArrayList<>();
        this.score = 0;
        this.retryAllowed = true;
        this.setSearchEnabled = true;
    }

    /**
     * Builds an independent copy of the trie graph so a child solver can edit it without touching
     * this one; retryAllowed is not copied and stays at the constructor's true.
     */
    public final GroupSolver copy() {
        GroupSolver ns = new GroupSolver(this.capacity, this.groupsNeeded, this.debug);
        ns.depth = this.depth;
        ns.searchDepth = this.searchDepth;
        ns.setSearchEnabled = this.setSearchEnabled;
        // Maps each old trie to its new twin; the links are built in a second pass because a
        // neighbour may come later in groups than the trie that points to it.
        Map<WordTrie, WordTrie> map = new HashMap<>();
        for (WordTrie tree : this.groups) {
            WordTrie nt = new WordTrie();
            nt.words.addAll(tree.words);
            ns.groups.add(nt);
            map.put(tree, nt);
        }
        // Rebuilds each letter's neighbour set from the twins, and rebuilds reachable as the union
        // of those sets rather than copying the old reachable set.
        for (WordTrie tree : this.groups) {
            WordTrie nt = map.get(tree);
            for (Map.Entry<Character, Set<WordTrie>> entry : tree.children.entrySet()) {
                Character c = entry.getKey();
                Set<WordTrie> trees = entry.getValue();
                Set<WordTrie> nts = new HashSet<>();
                for (WordTrie t : trees) {
                    nts.add(map.get(t));
                }
                nt.children.put(c, nts);
                nt.reachable.addAll(nts);
            }
        }
        // The outer lists are new, but the word lists inside result are shared with this solver.
        ns.dummies.addAll(this.dummies);
        ns.result.addAll(this.result);
        ns.score = this.score;
        return ns;
    }

    /**
     * When debug is on, logs counters, the result so far and every live trie's edges after a rule
     * has run.
     */
    public final void logState() {
        if (debug) {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            // Index 2 of the current stack trace is used to label the entry with the name of the
            // method that triggered the log.
            String method = ste[2].getMethodName();
            Log.d("Logitile", "depth=" + depth + "/" + searchDepth + " - After " + method
                    + ", result " + result + ", groups needed: " + groupsNeeded
                    + ", groups: " + groups.size() + ", anchors: " + countAnchors() + ", dummies: " + dummies.size());
            logEdges();
            Log.d("Logitile", "-----------------------");
        }
    }

    public void logEdges() {
        if (debug) {
            for (WordTrie group : groups) {
                Log.d("Logitile", "    " + group + "  edges=" + group.reachableCount() + ", letters=" + group.childCount());
            }
        }
    }

    /**
     * Records a closed group but neither removes the trie from groups nor decrements groupsNeeded;
     * callers do both where needed.
     */
    public final void addResult(WordTrie tree) {
        result.add(tree.words);
        score += DealUtils.pileScore(tree.words);
    }

    /**
     * Calls removeChild(letter, group) on every neighbour listed under each of group's letters,
     * then drops group from the live list; group's own children map is left as it was.
     */
    public final void removeGroup(WordTrie group) {
        if (debug) {
            Log.d("Logitile", "    depth=" + depth + "/" + searchDepth + " --- removing " + group);
        }
        for (Map.Entry<Character, Set<WordTrie>> entry : group.children.entrySet()) {
            Character letter = entry.getKey();
            for (WordTrie other : entry.getValue()) {
                other.removeChild(letter, group);
            }
        }
        groups.remove(group);
    }

    /**
     * Handles a trie holding more than capacity words: a new trie takes words through
     * moveWordsFrom(tree, capacity) and is closed, while tree stays live with what is left and
     * keeps its links.
     */
    public final void splitGroup(WordTrie tree) {
        WordTrie split = new WordTrie();
        // The split trie gets tree's letter keys, but with empty neighbour sets, so no neighbour
        // links point at it.
        for (Character c : tree.children.keySet()) {
            split.children.put(c, new HashSet<>());
        }
        split.moveWordsFrom(tree, capacity);
        if (debug) {
            Log.d("Logitile", "    depth=" + depth + "/" + searchDepth + " --- split " + split);
        }
        addResult(split);
        groupsNeeded--;
    }

    /**
     * Moves fromTree's words and links into toTree, so every neighbour that pointed at fromTree
     * under a letter ends up pointing at toTree or at nothing.
     */
    public final void mergeInto(WordTrie toTree, WordTrie fromTree) {
        if (debug) {
            Log.d("Logitile", "    depth=" + depth + "/" + searchDepth + " --- merging " + fromTree + " to " + toTree);
        }
        for (Map.Entry<Character, Set<WordTrie>> cEntry : fromTree.children.entrySet()) {
            Character letter = cEntry.getKey();
            Set<WordTrie> fromEdges = cEntry.getValue();
            // toTree already has this letter, so its existing set is kept and fromTree's
            // neighbours under the letter only lose their link to fromTree.
            if (toTree.children.containsKey(letter)) {
                for (WordTrie edge : fromEdges) {
                    edge.removeChild(letter, fromTree);
                }
            } else {
                // toTree adopts fromTree's set object for this new letter, and each neighbour in
                // it gets a back-link to toTree under the same letter.
                toTree.children.put(letter, fromEdges);
                toTree.reachable.addAll(fromEdges);
                for (WordTrie edge : fromEdges) {
                    // Skips a self-link in case toTree itself is in the adopted set.
                    if (edge != toTree) {
                        Set<WordTrie> edgeChildren = edge.children.get(letter);
                        if (edgeChildren == null) {
                            edgeChildren = new HashSet<>();
                            edge.children.put(letter, edgeChildren);
                        }
                        edgeChildren.add(toTree);
                        edge.reachable.add(toTree);
                    }
                    edge.removeChild(letter, fromTree);
                }
            }
        }
        // fromTree may have been a neighbour of toTree, so it is cleared from every letter set and
        // from reachable before it disappears.
        for (Set<WordTrie> edges : toTree.children.values()) {
            edges.remove(fromTree);
        }
        toTree.reachable.remove(fromTree);
        toTree.words.addAll(fromTree.words);
        groups.remove(fromTree);
        // Only an exact fit closes here; a trie pushed past capacity stays live until
        // closeFullGroups splits it.
        if (toTree.wordCount() == capacity) {
            removeGroup(toTree);
            addResult(toTree);
            groupsNeeded--;
        }
    }

    /**
     * Tops toTree up from fromTree and closes toTree without checking its count; fromTree stays
     * live only if it still holds words.
     */
    public final void moveTotes(WordTrie toTree, WordTrie fromTree) {
        if (debug) {
            Log.d("Logitile", "    depth=" + depth + "/" + searchDepth + " --- moving totes from " + fromTree + " to " + toTree);
        }
        toTree.moveWordsFrom(fromTree, capacity);
        if (fromTree.wordCount() == 0) {
            removeGroup(fromTree);
        }
        removeGroup(toTree);
        addResult(toTree);
        groupsNeeded--;
    }

    /**
     * Each pass applies at most one rule and then starts again from closeFullGroups, so every rule
     * sees a freshly ranked graph; the method returns the final score.
     */
    public int solve() {
        boolean changed;
        // The last group is not built here; after the loop it is filled from dummies and any
        // remaining tries.
        while (groupsNeeded > 1) {
            changed = false;
            closeFullGroups();
            // RankComparator fixes the order in which the rule scans below visit tries, and so
            // which match each rule takes first.
            Collections.sort(groups, new RankComparator(this));
            // Each rule stops its scan right after a change, because continuing a for-each over
            // groups after mergeInto or removeGroup has changed it would risk
            // ConcurrentModificationException from the list's fail-fast iterator.
            for (WordTrie tree : groups) {
                // A multi-letter trie whose only neighbour has a single letter: the neighbour is
                // folded into it if the two fit, otherwise the trie takes words from it and
                // closes.
                if (tree.childCount() > 1 && tree.reachableCount() == 1) {
                    WordTrie other = tree.reachable.iterator().next();
                    if (other.childCount() == 1) {
                        int total = other.wordCount();
                        total += tree.wordCount();
                        if (total <= capacity) {
                            mergeInto(tree, other);
                        } else {
                            moveTotes(tree, other);
                        }
                        logState();
                        changed = true;
                        break;
                    }
                }
            }
            if (changed) continue;
            for (WordTrie tree : groups) {
                // A trie of one or two words with a single neighbour is folded into that neighbour
                // when the two fit.
                if (tree.reachableCount() == 1 && tree.wordCount() <= 2) {
                    WordTrie other = tree.reachable.iterator().next();
                    int total = tree.wordCount();
                    total += other.wordCount();
                    if (total <= capacity) {
                        mergeInto(other, tree);
                        logState();
                        changed = true;
                        break;
                    }
                }
            }
            if (changed) continue;
            // Worked once per pass, after the first two rules, and reused by the later anchor
            // checks even after those rules have changed the graph.
            int generalAnchors = countAnchors();
            if (generalAnchors > groupsNeeded + 1) {
                for (WordTrie tree : groups) {
                    // Find a linking node and merge it to its two neighbors
                    if (tree.childCount() == 1 && tree.reachableCount() == 2) {
                        Iterator<WordTrie> iter = tree.reachable.iterator();
                        WordTrie edge1 = iter.next();
                        WordTrie edge2 = iter.next();
                        // Only a one-letter bridge between two tries is merged, and not when
                        // either side has more than two letters or both sides have more than two
                        // neighbours.
                        if (edge1.childCount() > 2 || edge2.childCount() > 2 || (edge1.reachableCount() > 2 && edge2.reachableCount() > 2))
                            continue;
                        int total = tree.wordCount();
                        total += edge1.wordCount();
                        total += edge2.wordCount();
                        // Both merges go into tree; with the three counts summing to at most
                        // capacity, the first merge cannot close tree unless edge2 holds no words.
                        if (total <= capacity) {
                            mergeInto(tree, edge1);
                            mergeInto(tree, edge2);
                            changed = true;
                            logState();
                            break;
                        }
                    }
                }
            }
            if (changed) continue;
            for (WordTrie tree : groups) {
                // A hub with more than two letters absorbs a one-word, multi-letter neighbour,
                // provided the two share at least two letter keys.
                if (tree.childCount() > 2 && tree.reachableCount() > 1) {
                    for (WordTrie edge : tree.reachable) {
                        if (edge.childCount() > 1 && edge.wordCount() == 1) {
                            int total = tree.wordCount();
                            total += edge.wordCount();
                            if (total <= capacity) {
                                Set<Character> sharedLetters = new HashSet<>(tree.children.keySet());
                                sharedLetters.retainAll(edge.children.keySet());
                                if (sharedLetters.size() > 1) {
                                    mergeInto(tree, edge);
                                    logState();
                                    changed = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (changed) break;
                }
            }
            if (changed) continue;
            for (WordTrie tree1 : groups) {
                // Does this tree have 2 neighbors, one of which is a singleton?
                if (tree1.childCount() > 2 && tree1.reachableCount() == 2) {
                    Iterator<WordTrie> iter = tree1.reachable.iterator();
                    WordTrie tree2 = iter.next();
                    WordTrie tree3 = iter.next();
                    WordTrie single = null;
                    // Exactly one of the two neighbours must have a single letter; if both or
                    // neither do, the trie is skipped.
                    if (tree2.childCount() == 1 && tree3.childCount() > 1) {
                        single = tree2;
                    } else if (tree3.childCount() == 1 && tree2.childCount() > 1) {
                        single = tree3;
                    }
                    if (single != null) {
                        // If the single fits, it is merged; otherwise tree1 takes words from it
                        // and closes.
                        if (tree1.wordCount() + single.wordCount() <= capacity) {
                            mergeInto(tree1, single);
                        } else {
                            moveTotes(tree1, single);
                        }
                        logState();
                        changed = true;
                        break;
                    }
                }
            }
            if (changed) continue;
            // Only the top-level solver branches; copies have searchDepth 1 and fall through to
            // the rules below. When a branch is found, its result and score replace this solver's,
            // and this solver's own tries and dummies, all placed in that result, are dropped.
            if (searchDepth <= 0) {
                // branchSearch returns null when no pair of linked multi-letter tries fits
                // together, and then the rules below run in this solver.
                GroupSolver result = branchSearch();
                if (result != null) {
                    this.result = result.result;
                    this.score = result.score;
                    groupsNeeded = 0;
                    groups.clear();
                    dummies.clear();
                    return this.score;
                }
            }
            // Find a group with exactly one neighbor that will fill it up...
            for (WordTrie tree : groups) {
                if (tree.reachableCount() == 1) {
                    WordTrie other = tree.reachable.iterator().next();
                    // Only a neighbour that exactly completes a group is considered, so the merge
                    // below always closes it.
                    if (other.wordCount() + tree.wordCount() != capacity) continue;
                    // Example with capacity 4: if other has two or more letters and its
                    // single-letter neighbours hold 8 or more words between them, this pairing is
                    // skipped.
                    if (other.childCount() >= capacity / 2) {
                        int otherTotal = 0;
                        for (WordTrie tree2 : other.reachable) {
                            if (tree2.childCount() == 1) {
                                otherTotal += tree2.wordCount();
                                if (otherTotal >= capacity * 2) break;
                            }
                        }
                        if (otherTotal >= capacity * 2) continue;
                    }
                    mergeInto(other, tree);
                    changed = true;
                    logState();
                    break;
                }
            }
            // ...or a group with exactly one neighbor that can be merged into it.
            if (changed) continue;
            for (WordTrie tree : groups) {
                if (tree.reachableCount() == 1) {
                    WordTrie other = tree.reachable.iterator().next();
                    // Strictly below capacity, so the result stays live; the exact-fit case
                    // belongs to the rule above.
                    if (tree.wordCount() + other.wordCount() < capacity) {
                        mergeInto(other, tree);
                        changed = true;
                        logState();
                        break;
                    }
                }
            }
            if (changed) continue;
            // Find two neighbors that will fill a group between them.
            for (WordTrie tree : groups) {
                if (tree.childCount() > 1 && tree.reachableCount() == 2) {
                    for (WordTrie other: tree.reachable) {
                        // An exact fit with a single-letter neighbour, so the merge closes tree.
                        if (other.childCount() == 1 && tree.wordCount() + other.wordCount() == capacity) {
                            mergeInto(tree, other);
                            changed = true;
                            logState();
                            break;
                        }
                    }
                    if (changed) break;
                }
            }
            if (changed) continue;
            for (WordTrie tree1 : groups) {
                if (tree1.childCount() > 1 && tree1.reachableCount() == 2) {
                    Iterator<WordTrie> iter = tree1.reachable.iterator();
                    WordTrie tree2 = iter.next();
                    WordTrie tree3 = iter.next();
                    // All three together make exactly capacity, so the second merge closes tree1.
                    if (tree1.wordCount() + tree2.wordCount() + tree3.wordCount() == capacity) {
                        mergeInto(tree1, tree2);
                        mergeInto(tree1, tree3);
                        logState();
                        changed = true;
                        break;
                    }
                }
            }
            if (changed) continue;
            for (WordTrie tree : groups) {
                // The chosen neighbour must bring tree to capacity or beyond, which is the case
                // moveTotes handles by filling and closing tree.
                if (tree.childCount() == 2 && (tree.reachableCount() == 2 || tree.reachableCount() == 3) && tree.hasLeaf()) {
                    for (WordTrie edge : tree.reachable) {
                        if (edge.childCount() == 1 && tree.wordCount() + edge.wordCount() >= capacity) {
                            moveTotes(tree, edge);
                            changed = true;
                            logState();
                            break;
                        }
                    }
                    if (changed) break;
                }
            }
            if (changed) continue;
            for (WordTrie tree : groups) {
                // Does this tree only point to one other tree which is close to being a group? Then merge it.
                if (tree.reachableCount() == 1) {
                    WordTrie other = tree.reachable.iterator().next();
                    if (tree.wordCount() + other.wordCount() <= capacity) {
                        // When an isolated trie holds exactly the words tree lacks, tree is left
                        // for that pairing and not folded into its neighbour here.
                        if (findGroupOfSize(capacity - tree.wordCount()) == null) {
                            mergeInto(other, tree);
                            changed = true;
                            logState();
                            break;
                        }
                    }
                }
            }
            if (changed) continue;
            // Runs only when no dummies remain.
            if (dummies.size() <= 0) {
                for (WordTrie tree1 : groups) {
                    if (tree1.childCount() > 1 && tree1.reachableCount() == 2 && tree1.hasLeaf()) {
                        Iterator<WordTrie> iter = tree1.reachable.iterator();
                        WordTrie tree2 = iter.next();
                        WordTrie tree3 = iter.next();
                        if (tree2.wordCount() + tree3.wordCount() == capacity
                                && (tree2.childCount() == 2 || tree3.childCount() == 2)) {
                            // Example with capacity 4: tree1 has 1 word, tree2 and tree3 have 4
                            // between them and an isolated trie has 3, so both merges close a
                            // group, and the first merge's unlinking leaves tree2 and tree3
                            // linked.
                            int remaining = capacity - tree1.wordCount();
                            WordTrie existing = findGroupOfSize(remaining);
                            if (existing != null) {
                                mergeInto(tree1, existing);
                                mergeInto(tree2, tree3);
                                changed = true;
                                logState();
                                break;
                            }
                        }
                    }
                }
                if (changed) continue;
            }
            for (WordTrie tree : groups) {
                // Is this a hub that connects to other hubs?
                if (tree.childCount() > 1 && tree.reachableCount() > 1) {
                    // checked records each neighbour the first time it is seen; seeing it again
                    // under a second letter marks it as a shared connector.
                    int limit = capacity;
                    WordTrie connector = null;
                    Set<WordTrie> checked = new HashSet<>();
                    search:
                    for (Set<WordTrie> edges : tree.children.values()) {
                        for (WordTrie other : edges) {
                            // Only a second sighting with more than one letter and a fitting word
                            // count is merged.
                            if (checked.contains(other)) {
                                if (other.childCount() > 1 && tree.wordCount() + other.wordCount() <= limit) {
                                    connector = other;
                                    break search;
                                }
                            } else {
                                checked.add(other);
                            }
                        }
                    }
                    if (connector != null) {
                        mergeInto(tree, connector);
                        changed = true;
                        logState();
                        break;
                    }
                }
            }
            if (changed) continue;
            for (WordTrie tree : groups) {
                // Can this single-letter group exactly fill all of its neighbors?
                if (tree.childCount() == 1 && tree.reachableCount() > 1) {
                    // delta is the total room left in all neighbours; for example, with capacity 4
                    // and neighbours holding 3 and 2 words, delta is 1 + 2 = 3, so a 3-word tree
                    // spreads exactly.
                    int delta = 0;
                    for (WordTrie other : tree.reachable) {
                        delta += capacity - other.wordCount();
                    }
                    if (delta == tree.wordCount()) {
                        // moveTotes calls removeChild on tree for each neighbour it closes, so a
                        // copied list is walked instead of tree.reachable.
                        List<WordTrie> otherFill = new ArrayList<>(tree.reachable);
                        for (WordTrie other : otherFill) {
                            if (other.wordCount() < capacity) {
                                moveTotes(other, tree);
                            }
                        }
                        logState();
                        changed = true;
                        break;
                    }
                }
            }
            if (changed) continue;

            // Triangle merge: three mutually linked multi-letter tries whose words fit in one
            // group.
            if (generalAnchors >= groupsNeeded) {
                if (retryAllowed) {

                    List<Set<WordTrie>> anchorSets = new ArrayList<>();
                    // Cleared before the scan; if no triangle turns up at all, later passes of
                    // this solver skip the scan.
                    retryAllowed = false;
                    for (WordTrie anchor : groups) {
                        if (anchor.childCount() > 1 && anchor.reachableCount() > 1) {
                            List<Set<WordTrie>> relations = new ArrayList<>(anchor.children.values());
                            if (relations.size() == 0) {
                                throw new IllegalArgumentException("items");
                            }
                            if (2 > relations.size()) {
                                throw new IllegalArgumentException("choose");
                            }
                            // Look at every pair of letters of this anchor
                            for (int first = 0; first < relations.size() - 1; first++) {
                                for (int second = first + 1; second < relations.size(); second++) {
                                    Set<WordTrie> connected1 = relations.get(first);
                                    Set<WordTrie> connected2 = relations.get(second);
                                    for (WordTrie partner : connected1) {
                                        if (partner.childCount() > 1 && partner.reachableCount() > 1) {
                                            for (WordTrie other : connected2) {
                                                // Partner and other are linked, so anchor, partner
                                                // and other form a triangle through anchor's two
                                                // letters.
                                                if (partner.reachable.contains(other)) {
                                                    retryAllowed = true;
                                                    Set<WordTrie> set = new HashSet<>();
                                                    set.add(anchor);
                                                    set.add(partner);
                                                    set.add(other);
                                                    // Oversized triangles still re-enable retryAllowed
                                                    // but are not kept as candidates.
                                                    if (sumSizes(set) <= capacity) {
                                                        if (!anchorSets.contains(set)) {
                                                            anchorSets.add(set);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!anchorSets.isEmpty()) {
                        // Picks the candidate whose tries span the fewest distinct letter keys in
                        // total; 9999 only needs to exceed any real count.
                        int minAnchors = 9999;
                        Set<WordTrie> bestSet = null;
                        for (Set<WordTrie> set : anchorSets) {
                            Set<Character> keys = new HashSet<>();
                            for (WordTrie tree : set) {
                                keys.addAll(tree.children.keySet());
                            }
                            if (keys.size() < minAnchors) {
                                bestSet = set;
                                minAnchors = keys.size();
                            }
                        }
                        mergeAll(bestSet);
                        logState();
                        changed = true;
                        continue;
                    }
                }

                // Quad merge runs only while enabled and only when anchors strictly exceed the
                // groups needed.
                if (setSearchEnabled && generalAnchors > groupsNeeded && tryQuadMerge()) continue;
            }

            // As an endgame catchall, try merging singletons with unused dummy totes
            List<WordTrie> singles = new ArrayList<>();
            for (WordTrie tree : groups) {
                if (tree.reachableCount() == 0) {
                    singles.add(tree);
                }
            }
            // Two isolated tries whose counts sum exactly to capacity are merged, and mergeInto
            // closes the result.
            if (dummies.size() < capacity) {
                if (groups.size() > 1) for (WordTrie single : singles) {
                    for (WordTrie other : singles) {
                        if (other != single) {
                            if (single.wordCount() + other.wordCount() == capacity) {
                                mergeInto(single, other);
                                changed = true;
                                break;
                            }
                        }
                    }
                    if (changed) break;
                }
            }
            if (changed) {
                logState();
                continue;
            }
            // With dummies left, isolated tries are ranked by ValueComparator, and the first one
            // the dummies can bring up to capacity is filled and closed.
            if (dummies.size() > 0) {
                Collections.sort(singles, new ValueComparator(this));
                Iterator<WordTrie> iter = singles.iterator();
                while (iter.hasNext()) {
                    WordTrie tree = iter.next();
                    if (tree.wordCount() + dummies.size() >= capacity) {
                        while (tree.wordCount() < capacity) {
                            // Takes dummies from the end of the list until the trie holds exactly
                            // capacity words.
                            tree.words.add(dummies.remove(dummies.size() - 1));
                        }
                        changed = true;
                        removeGroup(tree);
                        addResult(tree);
                        groupsNeeded--;
                        break;
                    }
                }
                if (changed) {
                    logState();
                    continue;
                }
            }

            // See if any medium singletons can merge with connected groups that fill towards capacity
            for (WordTrie group : groups) {
                if (group.childCount() > 1 && group.reachableCount() > 1) {
                    WordTrie edge = null;
                    for (WordTrie other : group.reachable) {
                        if (other.childCount() == 1) {
                            // A second single-letter neighbour, or any multi-letter neighbour that
                            // would fit with group, cancels the candidate.
                            if (edge != null) {
                                edge = null;
                                break;
                            } else {
                                edge = other;
                            }
                        } else if (group.wordCount() + other.wordCount() <= capacity) {
                            edge = null;
                            break;
                        }
                    }
                    // Fires only when group has exactly one single-letter neighbour and together
                    // they reach capacity.
                    if (edge != null && group.wordCount() + edge.wordCount() >= capacity) {
                        moveTotes(group, edge);
                        changed = true;
                        logState();
                        break;
                    }
                }
            }
            if (changed) continue;
            // Pairs two linked multi-letter tries that each report leafCount() == 1, when their
            // words fit in one group.
            if (generalAnchors >= groupsNeeded) {
                for (WordTrie tree : groups) {
                    if (tree.childCount() >= 2 && tree.reachableCount() >= 2) {
                        if (tree.leafCount() == 1) {
                            for (WordTrie other : tree.reachable) {
                                if (other.childCount() > 1 && tree.wordCount() + other.wordCount() <= capacity
                                        && other.leafCount() == 1) {
                                    mergeInto(tree, other);
                                    changed = true;
                                    logState();
                                    break;
                                }
                            }
                            if (changed) break;
                        }
                    }
                }
                if (changed) continue;
            }
            for (WordTrie tree : groups) {
                if (tree.childCount() == 1 && tree.reachableCount() == 1) {
                    WordTrie other = tree.reachable.iterator().next();
                    if (other.wordCount() + tree.wordCount() > capacity) {
                        // Example with capacity 5: tree has 3 words and other 4, so i runs 0..1
                        // looking for isolated tries of 2, then 3; because tree + other exceeds
                        // capacity, tree still holds at least one word after giving away i.
                        for (int i = 0; i < capacity - other.wordCount() + 1; i++) {
                            WordTrie existing = findGroupOfSize(capacity - tree.wordCount() + i);
                            if (existing != null) {
                                if (i > 0) {
                                    // Gives i of tree's words to other, so tree shrinks to exactly
                                    // what the isolated trie completes; other is not closed here.
                                    transferTotes(other, tree, i);
                                }
                                mergeInto(tree, existing);
                                changed = true;
                                logState();
                                break;
                            }
                        }
                        if (changed) break;
                    }
                }
            }
            if (changed) continue;
            // Last-resort rules, tried in this order; each returns true after a single change,
            // which restarts the pass.
            if (mergeSmallPairs()) continue;
            if (moveToLargerGroup()) continue;
            if (mergeSingleEdgeGroups()) continue;
            if (moveOversizedTote()) continue;
            if (moveTotesOutOfGroup()) continue;
            // Its result does not restart the loop; the pass ends at the break below unless one of
            // the next rules changes something.
            fillWithDummies();
            if (groupsNeeded > 2) {
                if (moveTotesIntoGroup()) continue;
                if (mergeExactFit()) continue;
                if (mergeFitting()) continue;
            }
            // No rule changed the graph this pass.
            break;
        }

        // Still short of groups: if no live trie has any neighbour, fitting pairs are merged and
        // full tries closed until nothing more fits, then dummies fill what they can.
        if (groupsNeeded > 1) {
            boolean isolated = true;
            for (WordTrie group : groups) {
                if (group.reachableCount() > 0) {
                    isolated = false;
                    break;
                }
            }
            if (isolated) {
                while (mergeFitting()) {
                    closeFullGroups();
                }
            }
            while (fillWithDummies()) {
            }
        }
        // One group left to build: all dummies go into the first live trie, and if that does not
        // land exactly on capacity, every other live trie is merged into it.
        if (groupsNeeded == 1 && groups.size() > 0) {
            WordTrie group = groups.get(0);
            group.words.addAll(dummies);
            if (group.wordCount() == capacity) {
                addResult(group);
                groupsNeeded--;
            } else {
                for (WordTrie other : new ArrayList<>(groups)) {
                    if (other != group) {
                        mergeInto(group, other);
                    }
                }
            }
        } else if (groupsNeeded > 0 && groups.size() == 0) {
            // No live tries remain, so whole groups are built from dummies alone, capacity at a
            // time.
            while (dummies.size() > 0) {
                WordTrie group = new WordTrie();
                for (int i = 0; i < capacity; i++) {
                    group.words.add(dummies.remove(dummies.size() - 1));
                }
                addResult(group);
                groupsNeeded--;
            }
        }
        if (groupsNeeded == 0) {
            if (debug) {
                Log.d("Logitile", "DONE! score=" + score + "  result=" + result);
                Log.d("Logitile", "-----------------------------------------------");
            }
        } else {
            if (debug) {
                Log.d("Logitile", "Partial, result=" + result + ", groups needed: " + groupsNeeded + ", groups: " + groups.size() + ", anchors: " + countAnchors());
            }
            // Not all groups were closed, so every live word plus the dummies is gathered and cut
            // into groups of capacity words.
            List<String> remaining = new ArrayList<>();
            for (WordTrie group : groups) {
                remaining.addAll(group.words);
            }
            remaining.addAll(dummies);
            nextGroup:
            while (remaining.size() > capacity) {
                // Letters are numbered 0..letterCount-1 in the iteration order of the set
                // DealUtils.letterSet returns.
                Set<Character> lettersSet = DealUtils.letterSet(remaining);
                int letterCount = lettersSet.size();
                List<Character> letters = new ArrayList<>(lettersSet);
                // Convert the strings to numbers for speed
                Map<Character, Integer> letterValues = new HashMap<>();
                for (Character c : letters) {
                    letterValues.put(c, letterValues.size());
                }
                List<int[]> wordsInts = new ArrayList<>(remaining.size());
                for (String word : remaining) {
                    int stringSize = word.length();
                    int[] wordInts = new int[stringSize];
                    for (int i = 0; i < stringSize; i++) {
                        wordInts[i] = letterValues.get(word.charAt(i));
                    }
                    wordsInts.add(wordInts);
                }

                List<int[]> edges = wordsInts;
                // combination holds the current k word indexes in ascending order; it starts at
                // 0..capacity-1.
                int[] combination = new int[capacity];
                int[] f = new int[letterCount];
                int[] g = new int[letterCount];

                for (int i = 0; i < letterCount; i++) {
                    f[i] = 0;
                    g[i] = 0;
                }

                for (int i = 0; i < capacity; i++) {
                    combination[i] = i;
                }
                // Letters of the current combination are counted in f, all others in g
                for (int i = 0; i < edges.size(); i++) {
                    int[] edge = edges.get(i);
                    if (i < capacity) {
                        for (int e : edge) {
                            f[e]++;
                        }
                    } else {
                        for (int e : edge) {
                            g[e]++;
                        }
                    }
                }

                // z starts as the total number of letter occurrences over all remaining words, and
                // b, the lowest value seen, starts equal to it.
                int z = 0;
                for (int i = 0; i < letterCount; i++) {
                    z += f[i];
                }
                for (int i = 0; i < letterCount; i++) {
                    z += g[i];
                }

                // t holds the best combination so far; if no lower z is ever seen, the first
                // capacity words are taken.
                int[] t = combination.clone();
                int n = edges.size();
                int k = capacity;
                int b = z;

                // i is the rightmost position that can still advance; after each step the tail
                // reset leaves it at k-1 again.
                int i = k - 1;

                // Walk all index combinations, remembering the one with the lowest bound
                while (true) {
                    if (z < b) {
                        t = combination.clone();
                        b = z;
                    }

                    // Position i is at its maximum i + n - k, so the search moves left; falling
                    // below 0 means every combination has been visited.
                    while (combination[i] == i + (n - k)) {
                        i = i - 1;
                        if (i < 0) {
                            // The best combination's words become one group and are removed from
                            // remaining, and the outer loop starts over on what is left.
                            List<String> picked = new ArrayList<>(t.length);
                            for (int index : t) {
                                picked.add(remaining.get(index));
                            }
                            WordTrie group = new WordTrie();
                            for (String word : picked) {
                                group.words.add(word);
                                remaining.remove(word);
                            }
                            addResult(group);
                            continue nextGroup;
                        }
                    }
                    // The word at position i leaves the combination and the next index enters it;
                    // each DealUtils.bound call is handed the word with f and g in one order for
                    // leaving and the reverse order for entering, and its return becomes the new
                    // z.
                    int j = combination[i];
                    z = DealUtils.bound(edges.get(j), f, g, z);
                    j++;
                    z = DealUtils.bound(edges.get(j), g, f, z);
                    combination[i] = j;
                    // Every position after i is reset to consecutive indexes. Example for n=5,
                    // k=2: after (0,4), position 0 advances to 1 and position 1 is reset to 2,
                    // giving (1,2).
                    for (; i < k - 1; i++) {
                        z = DealUtils.bound(edges.get(combination[i + 1]), f, g, z);
                        int next = combination[i] + 1;
                        z = DealUtils.bound(edges.get(next), g, f, z);
                        combination[i + 1] = next;
                    }
                }

            }
            // At most capacity words remain; they form the last group, which is recorded without
            // decrementing groupsNeeded, and an empty remaining list still adds an empty group.
            WordTrie group = new WordTrie();
            for (String word : remaining) {
                group.words.add(word);
            }
            addResult(group);
            if (debug) {
                Log.d("Logitile", "DONE2 score=" + score + "  result=" + result);
                Log.d("Logitile", "-----------------------------------------------");
            }
        }
        return score;
    }

    /**
     * Walks a copy of groups because closing and removing tries changes the list.
     */
    public void closeFullGroups() {
        for (WordTrie tree : new ArrayList<>(groups)) {
            // A trie at or above capacity is settled only while it has fewer than capacity / 2
            // neighbours (with capacity 4, at most one); an exact fit is closed and an oversized
            // one is split.
            if (tree.wordCount() >= capacity && tree.reachableCount() < capacity / 2) {
                if (tree.wordCount() == capacity) {
                    removeGroup(tree);
                    addResult(tree);
                    groupsNeeded--;
                } else {
                    splitGroup(tree);
                }
                logState();
            }
        }
    }

    /**
     * Total word count of the given tries; 0 for an empty collection.
     */
    public static int sumSizes(Collection<WordTrie> trees) {
        int size = 0;
        for (WordTrie tree : trees) {
            size += tree.wordCount();
        }
        return size;
    }

    /**
     * The set must be non-empty; the first member in the set's iteration order absorbs all the
     * others, and if the words sum to capacity the last merge closes it.
     */
    public final void mergeAll(Set<WordTrie> set) {
        Iterator<WordTrie> iter = set.iterator();
        WordTrie anchor = iter.next();
        while (iter.hasNext()) {
            WordTrie tree = iter.next();
            if (tree != anchor) {
                mergeInto(anchor, tree);
            }
        }
    }

    /**
     * Only isolated tries (no neighbours) qualify; returns the first in groups order with exactly
     * size words, or null.
     */
    public final WordTrie findGroupOfSize(int size) {
        for (WordTrie tree : groups) {
            if (tree.reachableCount() == 0 && tree.wordCount() == size) {
                return tree;
            }
        }
        return null;
    }

    /**
     * Linked tries with a single letter add nothing. Example with capacity 4: 3 dummies, isolated
     * tries of 2 and 3 words and two linked multi-letter tries give 2 + (3 + 2 + 3) / 4 = 4.
     */
    public final int countAnchors() {
        // What's the minimum number of groups I might end up with?
        int anchors = 0;
        int size = dummies.size();
        for (WordTrie tree : groups) {
            if (tree.reachableCount() == 0) {
                size += tree.wordCount();
            } else if (tree.childCount() > 1) {
                anchors++;
            }
        }
        return anchors + size / capacity;
    }

    /**
     * Closes at most one trie: the one with the fewest words among those below capacity, filled
     * from the end of dummies.
     */
    public final boolean fillWithDummies() {
        if (dummies.size() > 0) {
            List<WordTrie> groupsCopy = new ArrayList<>(groups);
            Collections.sort(groupsCopy, new Comparator<WordTrie>() {
                @Override
                public int compare(WordTrie o1, WordTrie o2) {
                    return o1.wordCount() - o2.wordCount();
                }
            });
            for (WordTrie tree : groupsCopy) {
                int fillSize = capacity - tree.wordCount();
                if (fillSize > 0) {
                    // If the dummies cannot fill that trie, the method returns false without
                    // trying tries that need fewer.
                    if (fillSize > dummies.size()) {
                        return false;
                    }
                    for (int i = 0; i < fillSize; i++) {
                        tree.words.add(dummies.remove(dummies.size() - 1));
                    }
                    removeGroup(tree);
                    addResult(tree);
                    groupsNeeded--;
                    logState();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A multi-letter trie whose single-letter neighbours number exactly two and, with it, hold
     * exactly capacity words absorbs both, which closes it.
     */
    public final boolean mergeSmallPairs() {
        for (WordTrie tree : groups) {
            if (tree.childCount() > 1 && tree.reachableCount() > 1) {
                List<WordTrie> singles = new ArrayList<>();
                int size = tree.wordCount();
                for (WordTrie tree2 : tree.reachable) {
                    if (tree2.childCount() == 1) {
                        size += tree2.wordCount();
                        singles.add(tree2);
                    }
                }
                // size counts only the trie and its single-letter neighbours; its other neighbours
                // are ignored.
                if (size == capacity && singles.size() == 2) {
                    for (WordTrie tree2 : singles) {
                        mergeInto(tree, tree2);
                    }
                    logState();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ignores links: the first two live tries in groups order whose counts sum exactly to capacity
     * are merged and closed.
     */
    public final boolean mergeExactFit() {
        for (WordTrie tree : groups) {
            for (WordTrie tree2 : groups) {
                if (tree2 != tree && tree.wordCount() + tree2.wordCount() == capacity) {
                    mergeInto(tree, tree2);
                    logState();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like mergeExactFit but accepts any pair that fits, so the merged trie may stay open.
     */
    public final boolean mergeFitting() {
        for (WordTrie tree : groups) {
            for (WordTrie tree2 : groups) {
                if (tree2 != tree && tree.wordCount() + tree2.wordCount() <= capacity) {
                    mergeInto(tree, tree2);
                    logState();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects pairs of linked multi-letter tries that fit in one group, solves a copy of the
     * solver for each merge, and returns the child with the lowest score, or null.
     */
    public final GroupSolver branchSearch() {
        List<List<WordTrie>> pairs = new ArrayList<>();
        Set<WordTrie> searchedList = new HashSet<>();
        for (WordTrie tree : groups) {
            if (tree.childCount() > 1) {
                searchedList.add(tree);
                for (WordTrie other : tree.reachable) {
                    // searchedList holds tries already scanned, so a pair found from one side is
                    // not added again from the other.
                    if (!searchedList.contains(other) && other.childCount() > 1
                            && tree.wordCount() + other.wordCount() <= capacity) {
                        pairs.add(Arrays.asList(tree, other));
                    }
                }
            }
        }
        if (pairs.isEmpty()) {
            return null;
        }
        int lowestScore;
        GroupSolver bestSolver;
        GroupSolver childSolver;

        // When anchors do not exceed the groups needed, a child that merges nothing is solved
        // first and sets the score to beat.
        if (countAnchors() <= groupsNeeded) {
            childSolver = copy();
            childSolver.searchDepth = searchDepth + 1;
            childSolver.retryAllowed = retryAllowed;
            childSolver.logState();
            lowestScore = childSolver.solve();
            bestSolver = childSolver;
        } else {
            // Otherwise any child scoring below 9999 can win; if none does, null is returned.
            lowestScore = 9999;
            bestSolver = null;
        }

        for (List<WordTrie> pair : pairs) {
            WordTrie group1 = pair.get(0);
            WordTrie group2 = pair.get(1);
            childSolver = copy();
            childSolver.searchDepth = searchDepth + 1;
            // The copy holds new trie objects, so group1 is found by an equal word list among the
            // copy's groups, and group2 among that trie's neighbours; the first match is used.
            List<String> group1Words = group1.words;
            group1 = null;
            for (WordTrie tree : childSolver.groups) {
                if (tree.words.equals(group1Words)) {
                    group1 = tree;
                    break;
                }
            }
            List<String> group2Words = group2.words;
            group2 = null;
            outer: for (Set<WordTrie> trees : group1.children.values()) {
                for (WordTrie tree : trees) {
                    if (tree.words.equals(group2Words)) {
                        group2 = tree;
                        break outer;
                    }
                }
            }
            childSolver.mergeInto(group1, group2);
            childSolver.logState();

            int score = childSolver.solve();
            // Ties keep the earlier child, so the no-merge child or an earlier pair wins over a
            // later one with the same score.
            if (score < lowestScore) {
                lowestScore = score;
                bestSolver = childSolver;
            }
        }
        return bestSolver;
    }

    /**
     * A single-letter trie with two neighbours, holding fewer than capacity - 1 words, absorbs
     * both; the first scan wants an exact fit so the last merge closes it.
     */
    public final boolean mergeSingleEdgeGroups() {
        for (WordTrie tree : groups) {
            if (tree.childCount() == 1 && tree.reachableCount() == 2) {
                if (tree.wordCount() < capacity - 1 && tree.wordCount() + sumSizes(tree.reachable) == capacity) {
                    // Iterates a copy because mergeInto removes each merged trie from
                    // tree.reachable.
                    for (WordTrie other : new ArrayList<>(tree.reachable)) {
                        mergeInto(tree, other);
                    }
                    logState();
                    return true;
                }
            }
        }
        // Second scan: the three only need to fit, so the result may stay open.
        for (WordTrie tree : groups) {
            if (tree.childCount() == 1 && tree.reachableCount() == 2) {
                if (tree.wordCount() < capacity - 1 && tree.wordCount() + sumSizes(tree.reachable) <= capacity) {
                    for (WordTrie other : new ArrayList<>(tree.reachable)) {
                        mergeInto(tree, other);
                    }
                    logState();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A single-letter trie with two neighbours gives words to a neighbour it would overflow, which
     * then closes.
     */
    public final boolean moveToLargerGroup() {
        for (WordTrie tree : groups) {
            if (tree.childCount() == 1 && tree.reachableCount() == 2) {
                WordTrie larger = null;
                for (WordTrie other : tree.reachable) {
                    // Among neighbours that overflow with tree, the one with fewer neighbours
                    // wins; on equal counts the first in iteration order stays.
                    if (larger == null || other.reachableCount() < larger.reachableCount()) {
                        if (tree.wordCount() + other.wordCount() > capacity) {
                            larger = other;
                        }
                    }
                }
                if (larger != null) {
                    moveTotes(larger, tree);
                    logState();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A single-letter trie holding more than capacity words gives words to its first neighbour,
     * which is then closed.
     */
    public final boolean moveOversizedTote() {
        for (WordTrie tree : groups) {
            if (tree.childCount() == 1 && tree.wordCount() > capacity) {
                moveTotes(tree.reachable.iterator().next(), tree);
                logState();
                return true;
            }
        }
        return false;
    }

    /**
     * The first neighbour still below capacity that would overflow with the single-letter trie
     * takes words from it and is closed.
     */
    public final boolean moveTotesOutOfGroup() {
        for (WordTrie tree : groups) {
            if (tree.childCount() == 1) {
                for (WordTrie other : tree.reachable) {
                    if (other.wordCount() < capacity && other.wordCount() + tree.wordCount() > capacity) {
                        moveTotes(other, tree);
                        logState();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Moves count words from the end of fromTree to toTree without touching links or closing
     * toTree; count must not exceed fromTree's word count.
     */
    public final void transferTotes(WordTrie toTree, WordTrie fromTree, int count) {
        if (debug) {
            Log.d("Logitile", "    depth=" + depth + "/" + searchDepth + " --- moving " + count + " totes from " + fromTree + " to " + toTree);
        }
        for (int i = 0; i < count; i++) {
            toTree.words.add(fromTree.words.remove(fromTree.words.size() - 1));
        }
        if (fromTree.wordCount() == 0) {
            removeGroup(fromTree);
        }
    }

    /**
     * A single-letter trie pours all its words into a neighbour they fit in, so it empties and is
     * removed; the neighbour is left open even at capacity, for closeFullGroups on a later pass.
     */
    public final boolean moveTotesIntoGroup() {
        for (WordTrie tree : groups) {
            if (tree.childCount() == 1) {
                for (WordTrie other : tree.reachable) {
                    if (other.wordCount() < capacity && tree.wordCount() + other.wordCount() <= capacity) {
                        transferTotes(other, tree, tree.wordCount());
                        logState();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks for a four-trie cycle: tree links tree1 and tree2 under two of its letters, tree1 and
     * tree2 are distinct and not linked to each other, and both link a multi-letter tree3 other
     * than tree.
     */
    public final boolean tryQuadMerge() {
        Set<WordTrie> bestSet = null;
        outer: for (WordTrie tree : groups) {
            if (tree.childCount() > 1 && tree.reachableCount() > 1) {
                List<Set<WordTrie>> relations = new ArrayList<>(tree.children.values());
                if (relations.size() == 0) {
                    throw new IllegalArgumentException("items");
                }
                if (2 > relations.size()) {
                    throw new IllegalArgumentException("choose");
                }
                // Look at every pair of letters of this tree
                for (int first = 0; first < relations.size() - 1; first++) {
                    for (int second = first + 1; second < relations.size(); second++) {
                        for (WordTrie tree1 : relations.get(first)) {
                            if (tree1.childCount() > 1 && tree1.reachableCount() > 1) {
                                for (WordTrie tree2 : relations.get(second)) {
                                    // Skips pairs that are the same trie or already linked, since
                                    // those form triangles instead.
                                    if (tree1 == tree2 || tree1.reachable.contains(tree2)) continue;
                                    for (WordTrie tree3 : tree1.reachable) {
                                        if (tree3 == tree || tree3.childCount() <= 1 || !tree2.reachable.contains(tree3)) continue;
                                        bestSet = new HashSet<>();
                                        bestSet.add(tree);
                                        bestSet.add(tree1);
                                        bestSet.add(tree2);
                                        bestSet.add(tree3);
                                        // The first set that fits within capacity is taken; a
                                        // larger one is dropped and the search goes on.
                                        if (sumSizes(bestSet) <= capacity) {
                                            break outer;
                                        } else {
                                            bestSet = null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (bestSet != null) {
            mergeAll(bestSet);
            logState();
            return true;
        }
        // With no fitting set found, the rule is switched off for the rest of this solver's run.
        setSearchEnabled = false;
        return false;
    }
}
