/*
 * Orders WordTrie objects by wordCount, ascending, by subtracting the counts; the GroupSolver
 * constructor argument is ignored.
 */
package app.game;

import java.util.Comparator;

public class ValueComparator implements Comparator{

    public ValueComparator(GroupSolver sorter) {}

    @Override
    public int compare(Object arg1, Object arg2) {
                
        WordTrie first = (WordTrie)arg1;
        WordTrie second = (WordTrie)arg2;
        return first.wordCount()-second.wordCount();
    }
}
