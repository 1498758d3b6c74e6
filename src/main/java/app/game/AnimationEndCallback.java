/*
 * Bridges a view Animation's end to game code: when the animation finishes it clears the board's
 * animating flag and then runs the supplied continuation, ignoring start and repeat events.
 */
package app.game;

import android.view.animation.Animation;

import com.belvomex.liketiles.Board;

public class AnimationEndCallback implements Animation.AnimationListener {
    public final Board board;
    public final Runnable onFinished;

    public AnimationEndCallback(Board board, Runnable onFinished) {
        this.board = board;
        this.onFinished = onFinished;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Cleared before the continuation runs, so onFinished already sees the board as idle.
        board.animating = false;
        onFinished.run();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
