/*
 * A trie node whose letters each map to a set of child nodes rather than a single child, plus a
 * word list and a reachable set. An empty child set counts as a leaf edge.
 */
package app.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Trie data structure
public class WordTrie {
    public static int nextId = 1;
    /**
     * The field reads the static counter and the constructor then advances it, so nodes get ids 1,
     * 2, 3 in the order they are created.
     */
    public final int id = nextId;
    public final List<String> words;
    public final Map<Character, Set<WordTrie>> children;
    public final Set<WordTrie> reachable;

    public WordTrie() {
        nextId = id + 1;
        words = new ArrayList<>();
        children = new HashMap<>();
        reachable = new HashSet<>();
    }

    public int childCount() {
        return children.size();
    }

    public int leafCount() {
        int count = 0;
        for (Set<WordTrie> tries : children.values()) {
            if (tries.isEmpty()) {
                ++count;
            }
        }
        return count;
    }

    public int reachableCount() {
        return reachable.size();
    }

    public int wordCount() {
        return words.size();
    }

    public boolean hasLeaf() {
        for (Set<WordTrie> tries : children.values()) {
            if (tries.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the id, matching hashCode, so two nodes with identical contents
        // are still separate members of a set.
        return id == ((WordTrie) o).id;
    }

    /**
     * Takes words from the end of from's list until this node has numWords. If it already has that
     * many, nothing moves. from must contain enough words, because removing from an empty list
     * throws.
     */
    public void moveWordsFrom(WordTrie from, int numWords) {
        // Reassign words
        while (wordCount() < numWords) {
            words.add(from.words.remove(from.words.size() - 1));
        }
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * A letter with no entry is ignored; child is dropped from reachable either way.
     */
    public void removeChild(Character c, WordTrie child) {
        Set<WordTrie> childs = children.get(c);
        if (childs != null) {
            childs.remove(child);
        }
        reachable.remove(child);
    }

    @Override
    public String toString() {
        return words.toString();
    }
}
