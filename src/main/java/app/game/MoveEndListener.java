/*
 * Each end event moves the score holder and every listed tile back to its home position. The
 * isFinal flag decides whether this particular end also completes the move.
 */
package app.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.belvomex.liketiles.Board;

// Reset the moved tiles; after the final animation, re-enable the board and run the callback.
public class MoveEndListener extends AnimatorListenerAdapter {

    public final Board board;
    public final Tile[] tiles;
    public final ScoreTile holder;
    public final boolean isFinal;
    public final Runnable onDone;

    public MoveEndListener(Board board, ScoreTile holder, Tile[] tiles, boolean isFinal, Runnable onDone) {
        this.board = board;
        this.holder = holder;
        this.tiles = tiles;
        this.isFinal = isFinal;
        this.onDone = onDone;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        holder.resetPosition();
        for (Tile tile : tiles) {
            tile.resetPosition();
        }
        // The animating flag is cleared before updateInteraction runs, and onDone runs last, after
        // the timer restarts. When the end is not final, the board stays locked.
        if (isFinal) {
            board.animating = false;
            board.updateInteraction();
            board.startTimer();
            onDone.run();
        }
    }
}
