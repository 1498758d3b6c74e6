/*
 * Orders WordTrie objects by reachableCount in ascending order and breaks ties by wordCount in
 * ascending order; the GroupSolver constructor argument is ignored.
 */
package app.game;

import java.util.Comparator;

public class RankComparator implements Comparator<Object> {

    public RankComparator(GroupSolver sorter) {}

    @Override
    public int compare(Object arg1, Object arg2) {
                
        WordTrie first = (WordTrie)arg1;
        WordTrie second = (WordTrie)arg2;
        boolean atLeast = first.reachableCount() >= second.reachableCount(); 
        boolean atMost = first.reachableCount() <= second.reachableCount();
        // Both flags are true only when the reachable counts are equal, e.g. 3 and 3, so the word
        // counts decide.
        if (atLeast && atMost)
            return (first.wordCount() >= second.wordCount()) ? ((first.wordCount() <= second.wordCount()) ? 0 : 1) : -1; 
        else
            return atLeast ? 1 : -1;
    }
        
}
