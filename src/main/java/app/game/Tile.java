package app.game;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belvomex.liketiles.Board;
import com.belvomex.liketiles.MainActivity;

import java.util.ArrayList;

/**
 *
 * This is an "active" tile - it can be dragged around the screen.
 * Dropping it on another tile swaps the two tiles; otherwise it returns to its home position.
 *
 */

public class Tile extends DraggableTile
{
    public String label;
    public int row;
    public int column;

    public Tile(Context context, int row, int column)
    {
        super(context);
        this.row = row;
        this.column = column;
        setSingleLine();
    }

    /**
     * On press, take the tile to the foreground.
     */
    @Override
    public void onPressed()
    {
        bringToFront();
        Board board = getBoard();
        board.bringHintToFront();
    }

    @Override
    public void onDragged(float dx, float dy)
    {
        // no UI feedback on drag - we just have to get it above all the other tiles
    }

    // called when the drag is complete
    @Override
    public void onReleased(float xOffset, float yOffset)
    {
        boolean validMove = false;
        Board board = getBoard();
        Log.d("Logitile", "dragEnded at (" + xOffset + "," + yOffset + ")");
        Log.d("Logitile", "tile pos at (" + getX() + "," + getY() + ")");

        // The user moved it - see where it finished dragging
        xOffset += getX();
        // The offsets are relative to the tile. Adding the tile's position gives the drop point in
        // board coordinates. For example, x = 100 and xOffset = 30 give 130.
        yOffset += getY();

        final float dropX = xOffset;
        final float dropY = yOffset;
        Tile target = null;
        outer:
        for (Tile[] tileRow : board.tiles)
        {
            for (Tile t : tileRow)
            {
                if (t != this)
                {
                    float x = t.getX();
                    float y = t.getY();

                    // The comparisons are strict. A drop exactly on a tile edge hits no tile, and
                    // the dragged tile returns home.
                    if (dropX > x && dropX < x + t.getWidth() && dropY > y && dropY < y + t
                        .getHeight())
                    {
                        target = t;
                        // The first match in row order wins.
                        break outer;
                    }
                }
            }
        }

        if (target != null)
        {
            handleMove:
            {
                // Check if we are currently displaying a hint.
                // If we are, check if it matches. If it matches, also clear the animation and hide it.
                // If not, don't process this.
                if (board.fingerHint != null && board.fingerHint.getVisibility() == VISIBLE)
                {
                    MoveRecord hint = board.game.getHint();
                    // While a hint is shown, only a drop on the hint's target cell is accepted. A
                    // null hint accepts any drop. The source cell is not checked.
                    if (hint == null || (target.row == hint.toRow && target.column == hint.toColumn))
                    {
                        board.fingerHint.clearAnimation();
                        board.fingerHint.setVisibility(INVISIBLE);
                    }
                    else
                    {
                        // the drop doesn't follow the hint; the tile goes back home
                        break handleMove;
                    }
                }

                Log.i("Logitile", "target tile for (" + dropX + "," + dropY + "): " + target.row + "," +
                    target.column);

                // swap the labels in the game state and record the move
                Deal game = board.game;
                // Capture the grid positions before swapTileCoords runs.
                int fromRow = row;
                int fromColumn = column;
                int toRow = target.row;
                int toColumn = target.column;
                String fromLabel = game.currentPiles.get(fromRow).get(fromColumn);
                String toLabel = game.currentPiles.get(toRow).get(toColumn);
                // If the labels are equal, the grid is unchanged and no move is counted. History
                // is still recorded, and the swap is still animated.
                if (!fromLabel.equals(toLabel))
                {
                    game.currentPiles.get(toRow).set(toColumn, fromLabel);
                    game.currentPiles.get(fromRow).set(fromColumn, toLabel);
                    // Only swaps between different rows count. Same-row swaps and swaps after
                    // solving leave numMoves unchanged. The count stops at 999, and hintCanRepeat
                    // is cleared only when a move is counted.
                    if (toRow != fromRow && !game.solved)
                    {
                        int moves = game.numMoves;
                        if (moves < 999)
                        {
                            game.numMoves = moves + 1;
                            game.hintCanRepeat = false;
                        }
                    }
                }
                game.moves.add(new MoveRecord(fromRow, fromColumn, toRow, toColumn));
                SharedPreferences prefs = game.prefs;
                if (prefs != null)
                {
                    // The new position, move count, hint flag and history are saved before the
                    // views swap. apply() writes asynchronously.
                    SharedPreferences.Editor editor = prefs.edit();
                    String prefix = game.keyPrefix();
                    editor.putString(prefix + "currentPosition", DealUtils.formatPiles(game.currentPiles));
                    editor.putInt(prefix + "numMoves", game.numMoves);
                    editor.putBoolean(prefix + "hintCanRepeat", game.hintCanRepeat);
                    game.saveMoves(editor);
                    editor.apply();
                }
                board.swapTileCoords(this, target);

                // Raise the target first and this tile second, so the dragged tile ends up on top.
                // The hint overlay and message are then raised above both.
                target.bringToFront();
                bringToFront();
                if (board.fingerHint != null)
                {
                    board.messageView.bringToFront();
                    board.fingerHint.bringToFront();
                }
                // update scores, timer etc.
                boolean improved = board.updateScores(true);
                // solved is read after updateScores, and the same value is passed to the win
                // listener.
                boolean solved = board.game.solved;
                if (solved)
                {
                    board.stopTimer();
                }
                else
                {
                    board.startTimer();
                }
                if (improved)
                {
                    board.getMainActivity().playSound(MainActivity.soundReward);
                }
                else
                {
                    board.getMainActivity().playSound(MainActivity.soundSlideNetwork);
                }

                // animate the swap
                ArrayList<Animator> animators = new ArrayList<>();
                // The target animates to this tile's home. This tile's animation comes from
                // addReturnAnimators.
                target.addMoveAnimators(this.homeX, this.homeY, animators);
                addReturnAnimators(target, animators);
                board.playAnimations(animators).addListener(new WinAnimationListener(board, this, target, solved));
                validMove = true;
            }
        }
        else
        {
            Log.d("Logitile", "no target tile for (" + xOffset + "," + yOffset + ")");
            // no move; return to home
        }

        if (!validMove)
        {
            ArrayList<Animator> animators = new ArrayList<>();
            addMoveAnimators(this.homeX, this.homeY, animators);
            // The return-home animation finishes through BoardStepEndListener.
            board.playAnimations(animators).addListener(new BoardStepEndListener(board));
        }
    }
}
