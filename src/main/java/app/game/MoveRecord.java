/*
 * An immutable pair of from and to cells for one move. The constructor takes rows before columns,
 * and undo treats a negative column as a whole-pile swap.
 */
package app.game;

public class MoveRecord {
    public final int fromColumn;
    public final int fromRow;
    public final int toColumn;
    public final int toRow;

    public MoveRecord(int fromRow, int fromColumn, int toRow, int toColumn) {
        this.fromColumn = fromColumn;
        this.fromRow = fromRow;
        this.toColumn = toColumn;
        this.toRow = toRow;
    }
}
