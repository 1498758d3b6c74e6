/*
 * Finishes a view animation on the board by clearing the board's animating flag before running the
 * callback, so the callback runs with the board already idle. Start and repeat events do nothing.
 */
package app.game;

import android.view.animation.Animation;

import com.belvomex.liketiles.Board;

public class BoardAnimationListener implements Animation.AnimationListener {

    public final Board board;
    public final Runnable onFinished;

    public BoardAnimationListener(Board board, Runnable onFinished) {
        this.board = board;
        this.onFinished = onFinished;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        board.animating = false;
        onFinished.run();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
