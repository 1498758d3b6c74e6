/*
 * Undoes the most recent recorded move. It removes the move from the list, restores the deal's
 * piles, saves the changed state, then plays a sound and updates the board to match. A move with a
 * negative column is a whole-pile swap and is undone through the deal and the board's swap method.
 * Any other move swaps two cells back.
 */
package app.game;

import android.animation.Animator;
import android.content.SharedPreferences;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belvomex.liketiles.Board;
import com.belvomex.liketiles.MainActivity;

import java.util.ArrayList;

// Undo "move" (tap) or "swap" of two tiles.
public class UndoClickListener implements View.OnClickListener {

    public final Board board;

    public UndoClickListener(Board board) {
        this.board = board;
    }

    @Override
    public void onClick(View view) {
        if (board.animating) {
            return; // Ignore undo while animating.
        }
        // Change state.
        Deal deal = board.game;
        MoveRecord lastMove = null;
        // Undo runs only on an unsolved deal that has a move history. Otherwise lastMove stays
        // null, and the guard below exits before any sound or animation.
        if (!deal.solved && !deal.moves.isEmpty()) {
            lastMove = deal.moves.remove(deal.moves.size() - 1);
            if (lastMove.fromColumn < 0 || lastMove.toColumn < 0) {
                // Undo pile swap
                deal.swapPiles(lastMove.fromRow, lastMove.toRow);
            } else {
                // Undo individual tiles.
                String fromLabel = deal.currentPiles.get(lastMove.fromRow).get(lastMove.fromColumn);
                String toLabel = deal.currentPiles.get(lastMove.toRow).get(lastMove.toColumn);
                // If the two labels are equal, the piles and counters stay unchanged, but the
                // record is still removed and the animation still plays.
                if (!fromLabel.equals(toLabel)) {
                    deal.currentPiles.get(lastMove.toRow).set(lastMove.toColumn, fromLabel);
                    deal.currentPiles.get(lastMove.fromRow).set(lastMove.fromColumn, toLabel);
                    // Only swaps between different rows decrement numMoves and clear
                    // hintCanRepeat. A swap within one row leaves both values unchanged.
                    if (lastMove.toRow != lastMove.fromRow) {
                        --deal.numMoves;
                        deal.hintCanRepeat = false;
                    }
                }
            }
            // Save game state.
            if (deal.prefs != null) {
                SharedPreferences.Editor editor = deal.prefs.edit();
                // Every key starts with the deal's prefix. apply() updates the preferences in
                // memory immediately and writes to disk asynchronously, and the whole save is
                // skipped when prefs is null.
                String prefix = deal.keyPrefix();
                editor.putString(prefix + "currentPosition", DealUtils.formatPiles(deal.currentPiles));
                editor.putInt(prefix + "numMoves", deal.numMoves);
                editor.putInt(prefix + "seconds", deal.seconds);
                editor.putBoolean(prefix + "hintCanRepeat", deal.hintCanRepeat);
                deal.saveMoves(editor);
                editor.apply();
            }
        }
        if (lastMove == null) {
            return;
        }
        // Play sound, animate tiles.
        FirebaseAnalytics analytics = board.getMainActivity().analytics;
        if (analytics != null) {
            analytics.logEvent("undo", null);
        }
        board.getMainActivity().playSound(MainActivity.soundError);
        if (lastMove.fromColumn >= 0 && lastMove.toColumn >= 0) {
            // Undo of TAP move.
            Tile tile1 = board.tiles[lastMove.fromRow][lastMove.fromColumn];
            Tile tile2 = board.tiles[lastMove.toRow][lastMove.toColumn];
            // Both tiles are brought to the front, with tile1 raised last so that it draws above
            // tile2 while they move.
            tile2.bringToFront();
            tile1.bringToFront();
            board.swapTileCoords(tile1, tile2);
            board.updateScores(true);
            ArrayList<Animator> animators = new ArrayList<>();
            // Scores are updated before these animators are built, and SwapAnimationListener
            // resets both tiles when the combined animation ends.
            tile2.addMoveAnimators(tile1.homeX, tile1.homeY, animators);
            tile1.addReturnAnimators(tile2, animators);
            board.playAnimations(animators).addListener(new SwapAnimationListener(board, tile1, tile2));
        } else {
            // Undo of SWAP move.
            board.swapTiles(lastMove.fromRow, lastMove.toRow);
        }
    }
}
