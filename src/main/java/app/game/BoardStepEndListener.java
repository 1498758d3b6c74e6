/*
 * Reacts only to the animator's end event, where it calls the board's interaction refresh. A
 * cancelled animator also reports its end, so the refresh runs after a cancel too.
 */
package app.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.belvomex.liketiles.Board;

// Update the buttons/interactibility state when the animation is done.
public class BoardStepEndListener extends AnimatorListenerAdapter {

    public final Board board;

    public BoardStepEndListener(Board board) {
        this.board = board;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        board.updateInteraction();
    }
}
