/*
 * Restarts the tutorial as a Runnable by setting the board's stage to zero and then calling its
 * tutorial-advance method, in that order.
 */
package app.game;

import com.belvomex.liketiles.Board;

public class BoardResetTask implements Runnable {

    public final Board board;

    public BoardResetTask(Board board) {
        this.board = board;
    }

    @Override
    public void run() {
        board.stage = 0;
        board.onTutorialNext();
    }
}
