/*
 * Draggable score counter at the head of a board row that carries the whole row with it. Pressing
 * raises the row's tiles and then itself, and dragging adds the same delta to every tile in the
 * row. Releasing either swaps this row with another row of equal pile size under the drop point,
 * saving the position and move list, or animates the counter and tiles back to their home spots.
 */
package app.game;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.belvomex.liketiles.Board;
import com.belvomex.liketiles.MainActivity;
import com.belvomex.liketiles.R;

import java.util.ArrayList;

public class ScoreTile extends DraggableTile {
    public int row;

    public ScoreTile(Context context, int row) {
        super(context);
        this.row = row;
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFF0);
    }

    /**
     * Paints the blue background inset 2 px on each side, as a box width-4 tall centred
     * vertically, before the text so the number draws on top.
     */
    @Override
    public void draw(Canvas canvas) {
        Resources resources = getResources();
        Drawable drawable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ? resources.getDrawable(R.drawable.score_blue, null)
                : resources.getDrawable(R.drawable.score_blue);
        int cellWidth = getWidth();
        int cellHeight = cellWidth - 4;
        drawable.setBounds(2, (getHeight() - cellHeight) / 2, getWidth() - 2, (getHeight() + cellHeight) / 2);
        drawable.draw(canvas);
        super.draw(canvas);
    }

    @Override
    public void onPressed() {
        // Row tiles are raised first and this counter last, so it stays above its tiles while
        // dragged.
        Tile[] tileRow = getBoard().tiles[row];
        for (Tile tile : tileRow) {
            tile.bringToFront();
        }
        bringToFront();
    }

    public void setScore(int score) {
        setText(String.valueOf(score));
    }

    @Override
    public void onDragged(float dx, float dy) {
        Tile[] tileRow = getBoard().tiles[row];
        for (TextView tv : tileRow) {
            tv.setX(tv.getX() + dx);
            tv.setY(tv.getY() + dy);
        }
    }

    @Override
    public void onReleased(float dx, float dy) {
        Board board = getBoard();
        Tile[] tileRow = board.tiles[row];
        int otherRowIndex = -1;
        // The drop point is the counter's current position plus the release delta.
        float x = dx + board.rowCounters[row].getX();
        float y = dy + board.rowCounters[row].getY();
        Log.d("Logitile", "findTargetRow: x=" + x
                + ", y=" + y);
        // On a wide board the target must also match in x, from its counter to the right edge of
        // its last tile; on a tall board only the row's y band counts.
        boolean horizontal = board.getWidth() > board.getHeight();
        int rowSize = board.game.targetPiles.get(row).size();
        for (int i = 0; i < board.tiles.length; i++) {
            // A target must differ from this row, have the same pile size and contain y in (top,
            // top + tileHeight] of its first tile; the first match wins.
            if (i != this.row
                    && board.game.pileSize(i) == rowSize
                    && y > board.tiles[i][0].getY()
                    && y <= board.tiles[i][0].getY() + board.tileHeight && (!horizontal ||
                    (x >= board.rowCounters[i].getX()
                            && x <= board.tiles[i][board.tiles[i].length - 1].getX() + board.tileWidth))
            ) {
                otherRowIndex = i;
                break;
            }
        }

        if (otherRowIndex >= 0) {
            board.game.swapPiles(row, otherRowIndex);

            // Column -1 on both sides records a whole-row swap rather than a single tile move.
            board.game.moves.add(new MoveRecord(row, -1, otherRowIndex, -1));
            // Saving is skipped without preferences; otherwise position and moves go through one
            // editor applied together.
            if (board.game.prefs != null) {
                SharedPreferences.Editor editor = board.game.prefs.edit();
                editor.putString(board.game.keyPrefix() + "currentPosition", DealUtils.formatPiles(board.game.currentPiles));
                board.game.saveMoves(editor);
                editor.apply();
            }

            board.swapTiles(row, otherRowIndex);
            board.getMainActivity().playSound(MainActivity.soundSlidePaper);
        } else {
            // With no target, counter and tiles animate home as one set, and a board update runs
            // when it ends.
            ArrayList<Animator> animators = new ArrayList<>();
            ScoreTile counter = board.rowCounters[row];
            counter.addMoveAnimators(counter.homeX, counter.homeY, animators);
            for (Tile tile : tileRow) {
                tile.addMoveAnimators(tile.homeX, tile.homeY, animators);
            }
            board.playAnimations(animators).addListener(new BoardUpdateEndListener(board));
        }
    }
}
