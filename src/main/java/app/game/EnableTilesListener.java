/*
 * An animation listener that turns the board's tile input back on when the animation ends; its
 * start and repeat callbacks do nothing.
 */
package app.game;

import android.view.animation.Animation;

import com.belvomex.liketiles.Board;

/**
 * An AnimationListener that re-enables the board's tiles when the animation ends.
 */

public class EnableTilesListener implements Animation.AnimationListener
{
    public final Tile tile;
    public final Board board;

    public EnableTilesListener(Tile tile, Board board)
    {
        this.tile = tile;
        this.board = board;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Board input stays disabled until this animation finishes.
        board.setTilesEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
        // ignore
    }
}
