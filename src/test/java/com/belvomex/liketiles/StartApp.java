/*
 * Builds MainActivity through its full lifecycle and lets three seconds of main-looper time pass
 * so that posted start-up work runs. It then draws the decor view into a bitmap with native
 * graphics and saves it as a PNG. Finally it prints the level, each row with its counter and
 * tiles, the three scores, the moves and the time. Nothing is asserted; the image and the printout
 * are for a person to read.
 */
package com.belvomex.liketiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.game.ScoreTile;
import app.game.Tile;

/**
 * Starts the app as Android would, writes its screen to target/screen.png and prints what the
 * board shows. Run it with the README's start command; a plain `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and ARGB_8888 keeps full color and
        // alpha for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Board board = activity.board;
        System.out.println("Level: " + board.header.levelButton.getText() + " (deal " + board.game.level + ")");
        for (int row = 0; row < board.tiles.length; row++) {
            StringBuilder line = new StringBuilder();
            ScoreTile counter = board.rowCounters[row];
            line.append('[').append(counter.getText()).append("] ");
            for (Tile tile : board.tiles[row]) {
                // Each tile prints its shown text and its label in parentheses, so the face can be
                // compared with the value behind it.
                line.append(tile.getText()).append(" (").append(tile.label).append(")  ");
            }
            System.out.println(line);
        }
        System.out.println("Scores: worst " + board.scoreLeft.getText() + ", current " + board.scoreCurrent.getText()
                + ", best " + board.scoreRight.getText());
        System.out.println("Moves: " + board.header.movesValue.getText() + ", time: " + board.header.timeValue.getText());
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
