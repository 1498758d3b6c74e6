/*
 * Immutable pair of table strings; DEFAULT holds a fixed pair, each made of '|'-separated groups
 * of four comma-separated codes.
 */
package app.game;

public class TablePair {
    public static TablePair DEFAULT = new TablePair(
            "G,S,DT,K|G,FS,C,D|G,S,V,AF|K,D,G,S|F,AG,K,S|G,F,T,D",
            "S,S,S,S|G,G,G,G|C,K,K,K|DT,T,D,D|AF,AG,G,F|V,D,FS,F");

    public final String firstTable;
    public final String secondTable;

    public TablePair(String firstTable, String secondTable) {
        this.firstTable = firstTable;
        this.secondTable = secondTable;
    }
}
