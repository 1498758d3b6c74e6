/*
 * When a two-tile exchange animation ends, returns the first tile and then the second to their
 * home positions. Unlike the board-level end listeners, it does not change the animating flag or
 * interaction state.
 */
package app.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.belvomex.liketiles.Board;

// Reset the two tiles that were exchanged.
public class SwapAnimationListener extends AnimatorListenerAdapter {

    public final Tile firstTile;
    public final Tile secondTile;

    public SwapAnimationListener(Board board, Tile firstTile, Tile secondTile) {
        this.firstTile = firstTile;
        this.secondTile = secondTile;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        firstTile.resetPosition();
        secondTile.resetPosition();
    }
}
