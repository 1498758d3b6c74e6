/*
 * After a move animation ends, resets each listed tile's view position and rewrites its row and
 * column from where the tile now sits in board.tiles, then clears the board's animating flag and
 * runs the continuation.
 */
package app.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.belvomex.liketiles.Board;

import java.util.List;

public class TilePositionUpdater extends AnimatorListenerAdapter {
    public final Board board;
    public final List<Tile> tiles;
    public final Runnable onFinished;

    public TilePositionUpdater(Board board, List<Tile> tiles, Runnable onFinished) {
        this.board = board;
        this.tiles = tiles;
        this.onFinished = onFinished;
    }

    public void onAnimationEnd(Animator animation) {
        // update the view coordinates
        for (Tile tile : tiles) {
            tile.resetPosition();
            // The search spans each pile's current size and stops at the first slot holding this
            // exact tile; a tile not found keeps its old row and column.
            int rowCount = board.game.pileCount();
            outer:
            for (int i = 0; i < rowCount; i++) {
                int colCount = board.game.pileSize(i);
                for (int j = 0; j < colCount; j++) {
                    if (board.tiles[i][j] == tile) {
                        tile.row = i;
                        tile.column = j;
                        break outer;
                    }
                }
            }
        }
        // Cleared only after every tile's indices are updated, so the continuation sees consistent
        // positions.
        board.animating = false;
        onFinished.run();
    }
}
