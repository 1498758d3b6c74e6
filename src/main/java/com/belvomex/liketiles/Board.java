/*
 * Draws one deal as rows of tiles, each row led by a counter showing that row's score, under a
 * header panel, a score track of three markers with a progress bar, and a control bar at the
 * bottom. loadGame replaces the tile and counter views for a new Deal, refreshes header and scores
 * and forces a layout. onMeasure then derives tile size and font size from the free space, and
 * onLayout places the rows in one or two columns and records each view's home position, which the
 * swap and restore animations move tiles back to. The tiles array and each Tile's row and column
 * fields are changed together by swapTileCoords, while the Deal holds moves, seconds and best and
 * worst totals that updateScores and the timer show. The tutorial path, showHint with
 * layoutMessage and the slide methods, lays a message box and a looping finger animation over the
 * board.
 */
package com.belvomex.liketiles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.game.GameState;
import app.game.AppUtils;
import app.game.ScorePanel;
import app.game.ScoreAnimationListener;
import app.game.TilePositionUpdater;
import app.game.ScoreTile;
import app.game.RedrawTask;
import app.game.Dimens;
import app.game.UndoClickListener;
import app.game.MoveRecord;
import app.game.ClampedInterpolator;
import app.game.DealUtils;
import app.game.MoveEndListener;
import app.game.ScoreView;
import app.game.Deal;
import app.game.DraggableTile;
import app.game.ElasticInterpolator;
import app.game.Tile;
import app.game.TileKind;
import app.game.ControlBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Board extends ViewGroup {
    public static final int ZERO = 0;
    /**
     * Top panel holding the time, moves, medal icons and level title that the update methods below
     * write into.
     */
    public final ScorePanel header;
    /**
     * Optional title view; loadGame removes it, and onMeasure and onLayout size it and centre it
     * inside the header band only while it is set.
     */
    public TextView headerView = null;

    /**
     * Current deal; onMeasure and onLayout read game.level and pile sizes without a null check, so
     * a deal must be loaded before the first measure pass.
     */
    public Deal game;

    /**
     * Defaults only; onMeasure overwrites both from the board size, and computeRowWidth and
     * onLayout read the new values.
     */
    public int tileWidth = 200;
    public int tileHeight = 200;
    /**
     * One counter per displayed row; each counter's row field names the pile whose score it shows,
     * and swapTiles exchanges both the slots and those fields.
     */
    public ScoreTile[] rowCounters = null;
    /**
     * Ragged array indexed [row][column], one inner array per pile with length pileSize(row); it
     * must stay in step with each Tile's own row and column fields.
     */
    public Tile[][] tiles = null;
    /**
     * Left marker shows the worst total, right marker the best, and the current marker slides
     * between them according to progressPercent.
     */
    public ScoreView scoreRight, scoreCurrent;
    public ScoreView scoreLeft;
    public ProgressBar progressBar;
    public ImageView fingerHint = null;
    public TextView messageView = null;

    /**
     * Set to true when the entry slide-in or the restart restore animation begins.
     */
    public boolean animating = false;
    /**
     * Forces the next onLayout to place children even when the size has not changed, which new
     * child views from loadGame need.
     */
    public boolean needsLayout = false;

    public final ControlBar controlBar;
    /**
     * Tutorial step, raised by onTutorialNext; layoutMessage has text only for steps 1 to 4 and
     * returns early otherwise.
     */
    public int stage = 0;

    /**
     * Lower totals are better: bestScore is the lowest total reached and worstScore the highest.
     * Returns true only when the new total is below the value the current marker showed before, so
     * a caller can tell that the last move improved the board.
     */
    public final boolean updateScores(boolean animate) {
        int score = DealUtils.totalScore(this.game.currentPiles);
        int bestScore = game.bestScore;
        // bestScore holds the best (lowest) total known for this deal. Reaching it sets solved and
        // bumps wonCount only on the first time per solved flag. A lower total also replaces
        // the best.
        if (score <= bestScore) {
            if (!game.solved) {
                game.wonCount++;
                game.solved = true;
            }
            if (score < bestScore) {
                game.bestScore = score;
            }
        } else if (score > game.worstScore) {
            game.worstScore = score;
        }
        header.movesValue.setText(String.valueOf(game.numMoves));
        scoreLeft.setScore(game.worstScore);
        scoreRight.setScore(game.bestScore);
        // Each counter reads the pile named by its row field, not by its array slot, so the right
        // score follows a counter after swapTiles moves it.
        for (ScoreTile counter : rowCounters) {
            int rowScore = DealUtils.pileScore(game.currentPiles.get(counter.row));
            // Compares with the number the counter displays right now, so the shrink effect plays
            // only when a row's score goes down.
            boolean rowScoreDecreasing = rowScore < Integer.parseInt(counter.getText().toString());
            if (animate && rowScoreDecreasing) {
                // Shrinks the counter to 20% about its centre in 150 ms; ScoreAnimationListener is
                // handed the new score, so the counter's number is not set here on this path.
                Animation anim = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setFillAfter(true);
                anim.setDuration(150);
                anim.setRepeatCount(0);
                anim.setInterpolator(new AccelerateInterpolator());
                anim.setAnimationListener(new ScoreAnimationListener(counter, rowScore));
                counter.startAnimation(anim);
            } else {
                counter.setScore(rowScore);
            }
        }
        // Example with worst 20 and best 10: a total of 14 gives 60 percent, and the marker goes
        // 60% of the way from the left marker to the right one.
        int newPercent = progressPercent(score);
        // The old score is read before setScore replaces it, since both the animate test and the
        // return value compare old against new.
        int oldScore = scoreCurrent.score;
        scoreCurrent.setScore(score);
        int newX = scoreToX(newPercent);
        if (score != oldScore && animate) {
            ObjectAnimator scoreCurrentX = ObjectAnimator.ofFloat(scoreCurrent, X, newX);
            // Animates the bar's progress property by name, together with the marker's X, over 200
            // ms.
            ObjectAnimator progressProgress = ObjectAnimator.ofInt(progressBar, "progress", newPercent);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(scoreCurrentX, progressProgress);
            animSet.setDuration(200);
            animSet.start();
        } else {
            progressBar.setProgress(newPercent);
        }
        return score < oldScore;
    }

    public final GameState getPrefs() {
        return getMainActivity().game;
    }

    /**
     * Swaps two whole rows on screen. The loops use the length of rowIndex1's pile for both rows,
     * so the two rows need the same number of tiles. Rows are brought to front first, rowIndex1
     * last, so its tiles draw above the other row while they cross.
     */
    public final void swapTiles(final int rowIndex1, final int rowIndex2) {
        for (Tile tile : tiles[rowIndex2]) {
            tile.bringToFront();
        }
        for (Tile tile : tiles[rowIndex1]) {
            tile.bringToFront();
        }

        // The array slots and row and column fields are exchanged before any animation starts, so
        // tiles already holds the final order while the views are still moving.
        for (int col = 0; col < game.targetPiles.get(rowIndex1).size(); col++) {
            swapTileCoords(tiles[rowIndex1][col], tiles[rowIndex2][col]);
        }

        // After swapping the slots and then the row fields, each slot keeps the row number it had
        // while the counter objects change places.
        ScoreTile rowView = rowCounters[rowIndex2];
        rowCounters[rowIndex2] = rowCounters[rowIndex1];
        rowCounters[rowIndex1] = rowView;

        int row = rowCounters[rowIndex2].row;
        rowCounters[rowIndex2].row = rowCounters[rowIndex1].row;
        rowCounters[rowIndex1].row = row;

        ArrayList<Animator> animators = new ArrayList<>();

        // Each counter is animated toward the home position of the other, which is its new place;
        // homes are only rewritten by onLayout.
        rowCounters[rowIndex2].addMoveAnimators(rowCounters[rowIndex1].homeX, rowCounters[rowIndex1].homeY, animators);
        rowCounters[rowIndex1].addReturnAnimators(rowCounters[rowIndex2], animators);

        // After swapTileCoords, tiles[rowIndex1][col] holds the tile that came from rowIndex2, so
        // each tile is animated from its old home toward the other row's home.
        for (int col = 0; col < game.targetPiles.get(rowIndex1).size(); col++) {
            DraggableTile stone1 = tiles[rowIndex1][col];
            DraggableTile stone2 = tiles[rowIndex2][col];
            stone2.addMoveAnimators(stone1.homeX, stone1.homeY, animators);
            stone1.addReturnAnimators(stone2, animators);
        }

        AnimatorSet animSet = playAnimations(animators);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rowCounters[rowIndex1].resetPosition();
                rowCounters[rowIndex2].resetPosition();

                // Input is turned back on only when the swap animation ends.
                setTilesEnabled(true);
                for (int col = 0; col < game.pileSize(rowIndex1); col++) {
                    DraggableTile stone1 = tiles[rowIndex1][col];
                    DraggableTile stone2 = tiles[rowIndex2][col];

                    stone1.resetPosition();
                    stone2.resetPosition();
                }
            }
        });
    }

    public void setTilesEnabled(boolean enabled) {
        for (Tile[] stoneRow : tiles) {
            for (Tile stone : stoneRow) {
                stone.setInteractive(enabled);
            }
        }
        for (ScoreTile rowCounter : rowCounters) {
            rowCounter.setInteractive(enabled);
        }
    }

    /**
     * Maps a total to 0..100 on the track: 0 at or above the worst total, 100 at the best. Integer
     * division truncates, so worst 20, best 10 and total 13 give 70.
     */
    public final int progressPercent(int score) {
        if (score >= game.worstScore) {
            return 0;
        }
        return 100 * (game.worstScore - score) / (game.worstScore - game.bestScore);
    }

    /**
     * Interpolates linearly from the left marker's left edge toward the right marker's left edge,
     * then pushes a position that falls inside either marker out to its edge so the current marker
     * does not overlap it. Example: left marker spanning 0 to 40 and right marker at 400 with
     * width 40: 5 percent gives 20 and moves to 40, and 95 percent gives 380 and moves to 360. The
     * strict bounds leave 0 and 100 percent exactly on the markers.
     */
    public final int scoreToX(int percent) {
        int x = scoreLeft.getLeft() + (scoreRight.getLeft() - scoreLeft.getLeft()) * percent / 100;
        if (x > scoreLeft.getLeft() && x < scoreLeft.getRight()) {
            x = scoreLeft.getRight();
        }
        if (x < scoreRight.getLeft() && x > scoreRight.getLeft() - scoreRight.getWidth()) {
            x = scoreRight.getLeft() - scoreRight.getWidth();
        }
        return x;
    }

    /**
     * Width of one row is a counter plus the tiles and the gaps between them; two columns double
     * it and add the column gap. Example: counter 40, tiles 100, spacing 4 and 4 tiles give 40 +
     * 400 + 12 = 452, or 904 plus the gap in two columns.
     */
    public final int computeRowWidth(boolean multiColumn, int maxPileSize) {
        int rowWidth;
        if (multiColumn) {
            rowWidth = Dimens.counterWidth + (maxPileSize * tileWidth + (maxPileSize - 1) * Dimens.tileSpacing);
            rowWidth *= 2;
            rowWidth += Dimens.columnGap;
        } else {
            rowWidth = Dimens.counterWidth + (maxPileSize * tileWidth + (maxPileSize - 1) * Dimens.tileSpacing);
        }
        return rowWidth;
    }

    /**
     * Old header title, tiles and counters are removed before new ones are built; counters are
     * created first because updateScores below walks rowCounters. needsLayout plus requestLayout
     * make onLayout give the new views positions even when the board size stays the same.
     */
    public void loadGame(Deal newGame, final boolean firstTime, final Runnable onAnimationEnd) {

        this.game = newGame;

        if (this.headerView != null) {
            removeView(this.headerView);
            this.headerView = null;
        }

        if (this.tiles != null) {
            for (Tile[] stoneRow : this.tiles) {
                for (Tile stone : stoneRow) {
                    removeView(stone);
                }
            }
        }

        if (this.rowCounters != null) {
            for (ScoreTile rowCounter : this.rowCounters) {
                removeView(rowCounter);
            }
        }

        createRowViews();
        createTiles();

        updateTimeText();
        updateScores(false);
        updateMedals(false);
        updateLevelTitle();
        needsLayout = true;
        requestLayout();

        // On a first load the rows start hidden, and the slide-in runs 100 ms later; it reads
        // getLeft from each view, so those views need their layout positions by then.
        if (firstTime) {
            animating = true;
            // rows slide in from the right, one after another
            setTilesVisibility(INVISIBLE);
            // In this path the timer and updateInteraction are not called here; the else branch
            // calls them at once.
            getMainActivity().handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTilesVisibility(VISIBLE);
                    float dx = getWidth();

                    int rowNum = 0;
                    for (Tile[] rowTiles : tiles) {
                        // Rows start 20 ms apart, so row 3 begins 60 ms after row 0.
                        int delay = rowNum * 20;
                        ArrayList<Animator> animators = new ArrayList<>();
                        ScoreTile rowCounter = rowCounters[rowNum];
                        float counterLeft = rowCounter.getLeft();
                        // Each view is shifted right by the full board width and animated back to
                        // its laid-out left edge.
                        rowCounter.setX(counterLeft + dx);
                        animators.add(ObjectAnimator.ofFloat(rowCounter, X, counterLeft));
                        for (TextView tv : rowTiles) {
                            float tileLeft = tv.getLeft();
                            tv.setX(tileLeft + dx);
                            animators.add(ObjectAnimator.ofFloat(tv, X, tileLeft));
                        }
                        AnimatorSet animSet = new AnimatorSet();
                        animSet.playTogether(animators);
                        animSet.setStartDelay(delay);
                        animSet.setDuration(1000);
                        animSet.setInterpolator(new ElasticInterpolator(0.2, 4.0));
                        animSet.start();
                        boolean lastPile = rowNum == tiles.length - 1;
                        // MoveEndListener is told whether this is the final row and is given
                        // onAnimationEnd.
                        animSet.addListener(new MoveEndListener(Board.this, rowCounter, rowTiles, lastPile, onAnimationEnd));
                        rowNum++;
                    }
                }
            }, 100);
        } else {
            updateInteraction();
            startTimer();
        }
    }

    /**
     * Puts the deal back to its start piles, clears moves, hints, time and ranks, saves and stops
     * the clock. Tiles whose label no longer matches their slot's start label are collected; if
     * none differ, onFinished runs at once, otherwise misplaced tiles are animated back to
     * matching slots.
     */
    public void restartGame(Runnable onFinished) {
        game.currentPiles = game.copyStartPiles();
        game.moves.clear();
        game.numMoves = 0;
        game.numHints = 0;
        game.seconds = 0;
        game.top10TimeRank = 0;
        game.top10MovesRank = 0;
        game.solved = false;
        game.hintCanRepeat = false;
        game.save();
        stopTimer();
        updateTimeText();
        updateScores(true);
        updateMedals(false);
        ArrayList<Tile> misplaced = new ArrayList<>();
        // A tile is misplaced when its label differs from the start label of the slot it occupies
        // now.
        int numRows = game.pileCount();
        for (int rowNum = 0; rowNum < numRows; rowNum++) {
            int rowLen = game.pileSize(rowNum);
            for (int col = 0; col < rowLen; col++) {
                Tile tile = tiles[rowNum][col];
                if (!tile.label.equals(game.getTile(rowNum, col))) {
                    misplaced.add(tile);
                }
            }
        }
        if (misplaced.isEmpty()) {
            onFinished.run();
        } else {
            ArrayList<Animator> animators = new ArrayList<>();
            // moved keeps the full list while misplaced shrinks as tiles are taken, so each tile
            // is assigned to one slot at most. With duplicate labels the first remaining match in
            // list order wins. Example: slot A expects x and holds y, slot B expects y and holds
            // x: A takes B's tile and B takes A's tile.
            ArrayList<Tile> moved = new ArrayList<>(misplaced);
            // each misplaced slot takes a misplaced tile that carries the expected label
            for (Tile target : moved) {
                int rowNum = target.row;
                int col = target.column;
                String label = game.getTile(rowNum, col);
                for (int i = 0; i < misplaced.size(); i++) {
                    Tile candidate = misplaced.get(i);
                    if (candidate.label.equals(label)) {
                        candidate.addReturnAnimators(target, animators);
                        // Only the tiles array is updated here; the moved tiles' own row and
                        // column fields are not changed in this method, and TilePositionUpdater
                        // receives the moved list.
                        tiles[rowNum][col] = candidate;
                        misplaced.remove(i);
                        break;
                    }
                }
            }
            animating = true;
            playAnimations(animators).addListener(new TilePositionUpdater(this, moved, onFinished));
        }
        // Tiles are enabled right away, also while the restore animation is still playing.
        setTilesEnabled(true);
    }

    /**
     * Ranks are passed to the header as stored; animate is decided by the caller.
     */
    public final void updateMedals(boolean animate) {
        int timeRank = game.top10TimeRank;
        int movesRank = game.top10MovesRank;
        header.setMedalIcon(header.timeIcon, timeRank, animate);
        header.setMedalIcon(header.movesIcon, movesRank, animate);
    }

    /**
     * With the timer preference off, the time text is left unchanged.
     */
    public final void updateTimeText() {
        if (getPrefs().timerEnabled) {
            header.timeValue.setText(AppUtils.formatDuration(game.seconds));
        }
    }

    /**
     * Runs on the view's thread through post; each tick adds one second and stores it under the
     * deal's key prefix plus "seconds", with apply writing in the background.
     */
    public final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            SharedPreferences.Editor editor = game.prefs.edit();
            game.seconds++;
            editor.putInt(game.keyPrefix() + "seconds", game.seconds);
            editor.apply();
            updateTimeText();
        }
    };

    /**
     * Null means no clock is running; startTimer and stopTimer test and reset it.
     */
    public Timer clockTimer = null;

    /**
     * Ticks at a fixed rate of 1 s after a first delay of 1 s. The TimerTask runs on the Timer's
     * own thread, so it only posts tickTask, which touches the deal and views on the view's
     * thread.
     */
    public void startTimer() {
        // No timer is started before the first move, while one is already running, for a solved
        // deal, or when level is -1.
        if (clockTimer == null && game.numMoves != 0) {
            if (game.solved || game.level == -1) {
                return;
            }
            clockTimer = new Timer();
            int interval = 1000;
            clockTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    post(tickTask);
                }
            }, interval, interval);
        }
    }

    /**
     * Nulling the field after cancel lets startTimer create a new Timer later, since a cancelled
     * Timer cannot be scheduled again.
     */
    public void stopTimer() {
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }
    }

    public void updateInteraction() {
        // A solved deal leaves every tile and counter non-interactive.
        setTilesEnabled(!game.solved);
    }

    public final MainActivity getMainActivity() {
        // The view must be hosted in MainActivity; any other context makes this cast throw.
        return (MainActivity) getContext();
    }

    /**
     * Children are added in draw order: header, left marker, progress bar, current marker, right
     * marker, control bar, so the current marker draws over the bar. game is still null here, so
     * setHeaderVisible skips its time update.
     */
    public Board(final Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        header = new ScorePanel(context);
        setHeaderVisible(getPrefs().timerEnabled);
        addView(header);
        scoreLeft = new ScoreView(context, R.drawable.score_gray);
        addView(scoreLeft);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Tints the bar's progress drawable, keeping its shape and replacing its colour.
        progressBar.getProgressDrawable().setColorFilter(0xffffd300, PorterDuff.Mode.SRC_IN);
        addView(progressBar);
        scoreCurrent = new ScoreView(context, R.drawable.score_blue);
        addView(scoreCurrent);
        scoreRight = new ScoreView(context, R.drawable.score_red);
        addView(scoreRight);
        controlBar = new ControlBar(context);
        controlBar.undoButton.setOnClickListener(new UndoClickListener(this));
        addView(controlBar);
    }

    /**
     * Builds the text for the current tutorial step, then sizes and places the message box. Lines
     * are counted per paragraph with countLines, plus one for the blank line that the double
     * separator adds. Width is the single-line text width plus dp(10), capped at 90% of the board,
     * plus padding on both sides. Height is line height times line count plus padding and dp(6).
     */
    public final void layoutMessage() {
        final int parentWidth = getWidth();
        final int parentHeight = getHeight();

        String codeRed = GameState.codePointToString(0x1f534);
        String codeBlue = GameState.codePointToString(0x1f535);
        int padding = Dimens.messagePadding;
        int maxWidth = (int) (parentWidth * 0.9);
        String separator = System.getProperty("line.separator");
        String message;
        int numLines = 0;
        if (stage == 1) {
            String codePageUp = GameState.codePointToString(0x1f446);
            String caption = "Logitile is about bringing the same emojis to the same rows as much as possible, by swapping tiles.";
            numLines += countLines(messageView, caption, maxWidth, padding);
            numLines += 1;
            caption = caption + separator + separator;
            String followCaption = "Follow the " + codePageUp + " to see how this works.";
            numLines += countLines(messageView, followCaption, maxWidth, padding);
            message = caption + followCaption;
        } else if (stage == 2) {
            String caption = "The small " + codeBlue + "s on the left show the counts of different emojis for each row. The big " + codeBlue + " at the top is the sum of these.";
            numLines += countLines(messageView, caption, maxWidth, padding);
            numLines += 1;
            caption = caption + separator + separator;
            String progressCaption = "As you organize the emojis, the big " + codeBlue + " is moving towards " + codeRed + ", which shows the optimal count for this puzzle.";
            numLines += countLines(messageView, progressCaption, maxWidth, padding);
            message = caption + progressCaption;
        } else if (stage == 3) {
            String caption = "You win when " + codeBlue + " reaches " + codeRed + " - the board is optimally organized.";
            message = caption;
            numLines += countLines(messageView, caption, maxWidth, padding);
        } else if (stage == 4) {
            String caption = "One last swap to go!";
            numLines += countLines(messageView, caption, maxWidth, padding);
            numLines += 1;
            caption = caption + separator + separator;
            String noticeCaption = "Notice the tiles with 2 emojis - they should be matched with tiles of either or both emojis.";
            numLines += countLines(messageView, noticeCaption, maxWidth, padding);
            message = caption + noticeCaption;
        } else {
            return;
        }
        // measureText measures the whole message on one line, so long text reaches the 90% cap and
        // wraps inside it.
        int textWidth = (int) (Math.min(messageView.getPaint().measureText(message) + Dimens.dp(10), maxWidth) + padding * 2);

        int textHeight = messageView.getLineHeight() * numLines + (padding * 2);
        int messageHeight = textHeight + Dimens.dp(6);
        Log.i("Logitile", "numLines: " + numLines + ", getLineHeight()=" + messageView.getLineHeight() + ", getFontSpacing()=" + messageView.getPaint().getFontSpacing());
        Log.i("Logitile", "height: " + messageHeight);
        int left = (parentWidth - textWidth) / 2;
        // The box is centred in the space below the bottom of tiles' last row when it fits there.
        // Example: board height 1000, row bottom 700, box 200: the free space is 300, so top is
        // 750. Otherwise it sits dp(8) above the board's bottom edge.
        int lastRowBottom = tiles[tiles.length - 1][0].getBottom();
        int maxHeight = parentHeight - lastRowBottom;
        int top;
        if (maxHeight >= messageHeight) {
            top = lastRowBottom + (maxHeight - messageHeight) / 2;
        } else {
            top = parentHeight - messageHeight - Dimens.dp(8);
        }
        messageView.setVisibility(VISIBLE);
        CharSequence text = message;
        // 1 is the "load succeeded" state of the emoji support library
        if (b.j.c.a_2.a().b() == 1) {
            text = b.j.c.a_2.a().f(text);
        }
        messageView.setText(text);
        // Measured and laid out by hand because onLayout does not place this view.
        messageView.measure(textWidth | MeasureSpec.EXACTLY, MeasureSpec.EXACTLY | messageHeight);
        messageView.layout(left, top, left + textWidth, top + messageHeight);
    }

    /**
     * Layout runs first so getLeft holds the final position, then the box starts at the right edge
     * and slides there in 300 ms.
     */
    public final void slideMessageIn() {
        layoutMessage();
        messageView.setX(getWidth());
        ObjectAnimator slide = ObjectAnimator.ofFloat(messageView, X, messageView.getLeft());
        slide.setDuration(300);
        slide.start();
    }

    public final void slideMessageOut(Animator.AnimatorListener listener) {
        // Slides left by the measured width, ending fully past the left edge.
        ObjectAnimator slide = ObjectAnimator.ofFloat(messageView, X, -messageView.getMeasuredWidth());
        slide.setDuration(300);
        if (listener != null) {
            slide.addListener(listener);
        }
        slide.start();
    }

    public final void onTutorialNext() {
        // The stage is raised before showHint, so layoutMessage shows the next step's text.
        stage++;
        getMainActivity().logEvent("tutorial" + stage);
        showHint(true);
    }

    /**
     * Asks the deal for a hint and, when there is one, locks every tile and counter except the
     * hint's source tile and loops a finger from the source tile to the destination. fingerHint
     * being null marks that neither the message box nor the finger exists yet, and both are
     * created together. With no hint, the finger and message leave and the tiles stay locked.
     */
    public final void showHint(final boolean tutorial) {

        MoveRecord hint = game.getHint();

        if (hint != null) {
            Tile srcTile = tiles[hint.fromRow][hint.fromColumn];
            Tile dstTile = tiles[hint.toRow][hint.toColumn];

            Log.e("Logitile", "srcTile.row=" + srcTile.row + ", srcTile.col=" + srcTile.column + ", at x=" + srcTile.getX() + ", y=" + srcTile.getY());
            Log.e("Logitile", "dstTile.row=" + dstTile.row + ", dstTile.col=" + dstTile.column + ", at x=" + dstTile.getX() + ", y=" + dstTile.getY());

            setTilesEnabled(false);

            srcTile.setInteractive(true);

            if (fingerHint == null) {
                messageView = new TextView(getContext());
                messageView.setTextColor(Color.BLACK);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Dimens.messageTextSize);
                int padding = Dimens.messagePadding;
                messageView.setPadding(padding, padding, padding, padding);

                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                shape.setColor(0xfffffff0);
                shape.setCornerRadius(Dimens.dp(10));
                messageView.setBackground(shape);
                addView(messageView);

                fingerHint = new ImageView(getContext());
                fingerHint.setImageResource(R.drawable.finger);
                addView(fingerHint);

                // Measured once at 80 dp square; each later layout call reuses this measured size.
                fingerHint.measure(Dimens.dp(80) | MeasureSpec.EXACTLY, Dimens.dp(80) | MeasureSpec.EXACTLY);

                slideMessageIn();
            } else {
                fingerHint.clearAnimation();
                fingerHint.setVisibility(VISIBLE);
                // In the tutorial the old message slides out and the new one slides in after it;
                // otherwise the box is only laid out again with the current text.
                if (tutorial) {
                    slideMessageOut(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            slideMessageIn();
                        }
                    });
                } else {
                    layoutMessage();
                }
            }

            // the finger points at the same spot of both tiles, measured on the source tile
            float offsetX = srcTile.getWidth() * 0.45f;
            float offsetY = srcTile.getHeight() * 0.3f;

            // Example: a 200 by 200 tile with right 400 and bottom 600 gives offsets of 90 and 60,
            // so the finger starts at 310, 540.
            float srcX = srcTile.getRight() - offsetX;
            float srcY = srcTile.getBottom() - offsetY;

            float dstX = dstTile.getRight() - offsetX;
            float dstY = dstTile.getBottom() - offsetY;
            fingerHint.layout(Math.round(srcX), Math.round(srcY), Math.round(srcX) + fingerHint.getMeasuredWidth(), Math.round(srcY) + fingerHint.getMeasuredHeight());
            fingerHint.bringToFront();
            fingerHint.setX(srcX);
            fingerHint.setY(srcY);
            // Moves by the difference between the two points over 2 s and restarts without end;
            // clearAnimation above stops the earlier loop before this one starts.
            TranslateAnimation anim = new TranslateAnimation(0, dstX - srcX, 0, dstY - srcY);
            anim.setFillAfter(false);
            anim.setDuration(2000);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.RESTART);
            anim.setZAdjustment(Animation.ZORDER_TOP);
            anim.setInterpolator(new ClampedInterpolator(this));
            fingerHint.startAnimation(anim);
        } else {
            fingerHint.setVisibility(INVISIBLE);
            slideMessageOut(null);
            setTilesEnabled(false);
            // With tutorial set, a RedrawTask runs after 500 ms; otherwise the activity shows the
            // tutorial end.
            if (tutorial) {
                MainActivity mainActivity = getMainActivity();
                mainActivity.handler.postDelayed(new RedrawTask(mainActivity), 500);
            } else {
                getMainActivity().showTutorialEnd();
            }
        }
    }

    /**
     * Raising rows with bringToFront, as swapTiles does, would otherwise draw them over the
     * finger.
     */
    public void bringHintToFront() {
        if (fingerHint != null) {
            fingerHint.bringToFront();
        }
    }

    /**
     * With the letter face a tile shows its label as is. Any other face maps each label character
     * through columnIndex to the deal's tileEmojis and keeps characters with a negative index
     * unchanged, so a two-character label becomes two emojis side by side.
     */
    public void updateTileTexts() {
        Log.i("Logitile", "updateTileTexts");
        for (Tile[] stoneRow : tiles) {
            for (Tile stone : stoneRow) {
                String str = stone.label;

                CharSequence text = str;

                if (getPrefs().tileFace != TileKind.Letter) {
                    String emojis = "";
                    for (int i = 0; i < str.length(); i++) {
                        char ch = str.charAt(i);
                        int column = GameState.columnIndex(ch);
                        emojis = emojis + (column >= 0 ? game.tileEmojis[column] : String.valueOf(ch));
                    }
                    // The emoji string goes through f only under the same check that layoutMessage
                    // uses.
                    text = b.j.c.a_2.a().b() == 1 ? b.j.c.a_2.a().f(emojis) : emojis;
                }
                stone.setText(text);
            }
        }
    }

    public void setHeaderVisible(boolean visible) {
        // Invisible views keep their space, so the header layout does not shift.
        int visibility = visible ? VISIBLE : INVISIBLE;
        // Only the time and moves parts are toggled; the level button and header panel stay
        // visible.
        header.timeCaption.setVisibility(visibility);
        header.timeValue.setVisibility(visibility);
        header.timeIcon.setVisibility(visibility);
        header.movesCaption.setVisibility(visibility);
        header.movesValue.setVisibility(visibility);
        header.movesIcon.setVisibility(visibility);
        if (game != null) {
            updateTimeText();
        }
    }

    public final void updateLevelTitle() {
        // level -1 hides the level button. Deal 4 shows the stored day, in milliseconds since
        // the epoch, formatted in the US locale.
        if (game.level == -1) {
            header.levelButton.setVisibility(INVISIBLE);
        } else {
            String s;
            if (game.level == 4) {
                long ms = getPrefs().dailyChallengeDay;
                Locale locale = AppUtils.usLocale;
                Date date = new Date(ms);
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM d", locale);
                s = sdf.format(date);
            } else {
                s = GameState.levelName(game.level);
            }
            header.setLevelTitle(s);
        }
    }

    /**
     * Builds one Tile per pile slot, passing its row and column and taking its label from the
     * deal. Texts are set only under the condition below; otherwise the tiles are left without
     * text by this method.
     */
    public final void createTiles() {
        int numRows = game.pileCount();
        tiles = new Tile[numRows][];
        for (int rowNum = 0; rowNum < numRows; rowNum++) {
            int rowLen = game.pileSize(rowNum);
            Tile[] rowTiles = new Tile[rowLen];
            for (int i = 0; i < rowLen; i++) {
                Tile tv = new Tile(getContext(), rowNum, i);
                tv.setBackgroundResource(getPrefs().getTileDrawable());
                tv.setGravity(Gravity.CENTER);
                tv.label = game.getTile(rowNum, i);
                tv.setTextColor(Color.BLACK);
                rowTiles[i] = tv;
                addView(tv);
            }
            tiles[rowNum] = rowTiles;
        }

        if (getPrefs().tileFace == TileKind.Letter || b.j.c.a_2.a().b() == 1) {
            Log.i("Logitile", "LOAD_STATE_SUCCEEDED, calling updateTileTexts");
            updateTileTexts();
        }
    }

    /**
     * Counters start at 0; updateScores later writes each row's real score.
     */
    public final void createRowViews() {
        int numRows = game.pileCount();
        rowCounters = new ScoreTile[numRows];
        for (int i = 0; i < numRows; i++) {
            ScoreTile counter = new ScoreTile(getContext(), i);
            counter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Dimens.counterTextSize);
            counter.setScore(0);
            rowCounters[i] = counter;
            addView(counter);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.v("Logitile", "Board.onLayout: changed=" + changed + ", l=" + l + ", t=" + t + ", r=" + r + ", b=" + b);
        if (needsLayout) {
            Log.i("Logitile", "Board.onLayout (forced): changed=" + changed + ", l=" + l + ", t=" + t + ", r=" + r + ", b=" + b);
            needsLayout = false;
        } else if (!changed) {
            return;
        }
        int width = r - l;
        int height = b - t;

        Log.i("Logitile", "layoutSubviews: width=" + width + ", height=" + height);
        boolean twoColumnsLayout = width > height && game.level != -1;

        if (headerView != null) {
            int headerLeft = (getWidth() - headerView.getMeasuredWidth()) / 2;
            int headerTop = (header.getMeasuredHeight() - headerView.getMeasuredHeight()) / 2;
            headerView.layout(headerLeft, headerTop, headerLeft + headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        }
        header.layout(0, 0, width, header.getMeasuredHeight());
        // With no deal or level -1, the bar's top is the board's bottom edge, so it lies below the
        // visible area.
        boolean noDeal = game == null || game.level == -1;
        int minScreenWidth = Dimens.dp(380);
        // Bar width is capped at 20% of the shorter side plus dp(380); narrower boards let the bar
        // reach dp(12) past both edges.
        int maxBarWidth = (int) ((Math.min(getWidth(), getHeight()) * 0.2) + minScreenWidth);
        int sideMargin = Dimens.dp(12);
        int barTop = getHeight() - (noDeal ? 0 : Dimens.controlBarHeight + 1);
        int barLeft;
        int barRight;
        if (getWidth() < maxBarWidth) {
            barLeft = -sideMargin;
            barRight = getWidth() + sideMargin;
        } else {
            barLeft = (getWidth() - maxBarWidth) / 2;
            barRight = maxBarWidth + barLeft;
        }
        controlBar.layout(barLeft, barTop, barRight, Dimens.controlBarHeight + barTop + 10);
        int maxPileSize = game.maxPileSize();
        int boardLeft = (width - computeRowWidth(twoColumnsLayout, maxPileSize)) / 2;
        int boardTop = header.getBottom() + Dimens.scoreSize;
        int y;
        int firstRowTop = y = Dimens.dp(1) + boardTop;
        int contentRight = 0;
        for (int rowIndex = 0; rowIndex < game.pileCount(); rowIndex++) {
            Tile[] rowTiles = tiles[rowIndex];
            ScoreTile rowCounter = rowCounters[rowIndex];
            int x;
            // The second column holds rows from pileCount/2 onward. Example: 5 rows put rows 0 and
            // 1 on the left and rows 2 to 4 on the right, which matches the three-row height
            // onMeasure reserved.
            if (twoColumnsLayout && rowIndex >= game.pileCount() / 2) {
                x = (width - Dimens.columnGap) / 2 + boardLeft;
                if (rowIndex == game.pileCount() / 2) {
                    // the second column starts at the top again
                    y = firstRowTop;
                }
            } else {
                x = boardLeft;
            }
            rowCounter.layout(x, y, x + rowCounter.getMeasuredWidth(), y + rowCounter.getMeasuredHeight());
            // Home positions are taken from the final layout; swap and restore animations move
            // views back to them.
            rowCounter.homeX = rowCounter.getLeft();
            rowCounter.homeY = rowCounter.getTop();
            x += Dimens.counterWidth;
            // A shorter row is centred by shifting it half the width of its missing tiles.
            // Example: 4-tile rows, a 3-tile row, tile 100 and spacing 4 give a shift of 52.
            if (rowTiles.length < maxPileSize) {
                int rowWidth = tileWidth + Dimens.tileSpacing;
                x += (maxPileSize - rowTiles.length) * rowWidth / 2;
            }
            for (Tile tv : rowTiles) {
                tv.layout(x, y, x + tileWidth, y + tileHeight);
                tv.homeX = tv.getLeft();
                tv.homeY = tv.getTop();
                x += tileWidth + Dimens.tileSpacing;
            }
            // x ends past the last tile's trailing spacing, which is taken off below before the
            // right marker is placed.
            if (x > contentRight) {
                contentRight = x;
            }
            y += tileHeight + Dimens.tileSpacing;
        }
        // The markers sit in the band just below the header that boardTop reserved with scoreSize.
        y = header.getBottom();
        int x = contentRight - Dimens.tileSpacing;
        scoreRight.layout(x -= scoreRight.getMeasuredWidth(), y, x + scoreRight.getMeasuredWidth(), y + scoreRight.getMeasuredHeight());
        scoreLeft.layout(boardLeft, y, boardLeft + scoreLeft.getMeasuredWidth(), y + scoreLeft.getMeasuredHeight());
        x = scoreToX(progressPercent(scoreCurrent.score));
        // X animations leave a translation on the marker; clearing it lets the laid-out position
        // computed from its stored score take effect.
        scoreCurrent.setTranslationX(0);
        scoreCurrent.layout(x, y, x + scoreCurrent.getMeasuredWidth(), y + scoreCurrent.getMeasuredHeight());
        // The bar starts dp(3) right of the left marker; onMeasure gave it the board width minus
        // both markers and both gaps.
        x = scoreLeft.getRight() + Dimens.dp(3);
        progressBar.layout(x, y, x + progressBar.getMeasuredWidth(), y + progressBar.getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int minDim = Math.min(width, height);
        int headerHeight = Dimens.headerHeight;

        Log.d("Logitile", "Board.onMeasure: width=" + width + ", height=" + height);

        if (headerView != null) {
            headerView.measure(Dimens.titleWidth | MeasureSpec.EXACTLY, Dimens.titleHeight | MeasureSpec.EXACTLY);
        }

        header.measure(width | MeasureSpec.EXACTLY, headerHeight | MeasureSpec.EXACTLY);

        // Landscape boards use two columns except for level -1, and then only half the rows set
        // the height.
        boolean twoColumnsLayout = width > height && game.level != -1;
        int availableWidth;
        // Vertical space left after the control bar (or dp(130) for level -1), header, score band,
        // a 1 px line and one column gap.
        int availableHeight = height - (game.level == -1 ? Dimens.dp(130) : Dimens.controlBarHeight)
                - Dimens.headerHeight - Dimens.scoreSize - Dimens.dp(1) - Dimens.columnGap;
        int numRows;
        int maxPileSize = game.maxPileSize();
        if (twoColumnsLayout) {
            availableWidth = (width / 2) - Dimens.counterWidth - Dimens.columnGap;
            numRows = (game.pileCount() + 1) / 2;
        } else {
            availableWidth = width - Dimens.counterWidth - Dimens.columnGap * 2;
            numRows = game.pileCount();
        }
        // Tile width comes from the smaller of the board's short side and the free width, divided
        // by the longest pile, minus spacing.
        int maxTileWidth = Math.min(minDim, availableWidth) / game.maxPileSize();
        int maxTileHeight = availableHeight / numRows;
        maxTileWidth -= Dimens.tileSpacing;
        maxTileHeight -= Dimens.tileSpacing;
        Log.d("Logitile", "availableWidth = " + availableWidth + ", maxTileWidth = " + maxTileWidth);
        Log.d("Logitile", "availableHeight = " + availableHeight + ", maxTileHeight = " + maxTileHeight);
        tileWidth = maxTileWidth;
        // First-time games use a 0.7 height ratio in two columns and square tiles otherwise. Other
        // games cap height at 1.2 times the width: max height 130 with width 100 fails 650 <= 600,
        // giving 120.
        if (getPrefs().isFirstTimeGame()) {
            tileHeight = Math.min(tileWidth, maxTileHeight);
            tileHeight = twoColumnsLayout ? (int) (tileWidth * 0.7) : Math.min(tileWidth, maxTileHeight);
        } else {
            tileHeight = maxTileHeight * 5 <= maxTileWidth * 6 ? maxTileHeight : Math.round(tileWidth * 1.2f);
        }
        int fs;
        // For non-emoji faces a binary search over 10 to 200 dp finds the largest size at which
        // the sample text fits in 80% of the tile width, and never wider than the tile height. It
        // starts by trying 105.
        if (getPrefs().tileFace != TileKind.Emoji) {
            TextView spare = new TextView(getContext());
            spare.setSingleLine();
            spare.setIncludeFontPadding(false);
            int maxFontSize = 200;
            int maxLabelWidth = Math.round(tileWidth * 0.8f);
            String str = "MO";
            Log.d("Logitile", "tileWidth=" + tileWidth + ", tileHeight=" + tileHeight + ", maxLabelWidth=" + maxLabelWidth);
            if (maxLabelWidth > tileHeight) {
                maxLabelWidth = tileHeight;
            }
            int minFontSize = 10;
            fs = 0;
            // binary search for the largest font whose sample text fits the label width
            while (minFontSize <= maxFontSize) {
                fs = ((maxFontSize - minFontSize) / 2) + minFontSize;
                spare.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs);
                int textWidth = Math.round(spare.getPaint().measureText(str));
                Log.v("Logitile", "trying " + fs + ": width=" + textWidth + ", minFontSize=" + minFontSize + ", maxFontSize=" + maxFontSize);
                if (textWidth > maxLabelWidth) {
                    maxFontSize = fs - 1;
                } else if (textWidth >= maxLabelWidth) {
                    break;
                } else {
                    minFontSize = fs + 1;
                }
            }
            // Without an exact fit the last probe may be too wide; maxFontSize is then the
            // largest size that fits.
            fs = Math.min(fs, maxFontSize);
        } else {
            // Emoji faces take 35% of the tile width, divided by density to get dp.
            fs = (int) (tileWidth * 0.35 / Dimens.density);
        }
        Log.i("Logitile", "final font size " + fs + " (" + Dimens.dp(fs) + " pixels)");
        for (int rowNum = 0; rowNum < game.pileCount(); rowNum++) {
            // Counters get the tile height so they line up with their rows.
            rowCounters[rowNum].measure(Dimens.counterWidth | MeasureSpec.EXACTLY, tileHeight | MeasureSpec.EXACTLY);
            Tile[] rowStones = tiles[rowNum];
            for (Tile stone : rowStones) {
                stone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs);
                stone.measure(tileWidth | MeasureSpec.EXACTLY, tileHeight | MeasureSpec.EXACTLY);
            }
        }
        scoreRight.measure(Dimens.scoreSize | MeasureSpec.EXACTLY, Dimens.scoreSize | MeasureSpec.EXACTLY);
        scoreCurrent.measure(Dimens.scoreSize | MeasureSpec.EXACTLY, Dimens.scoreSize | MeasureSpec.EXACTLY);
        scoreLeft.measure(Dimens.scoreSize | MeasureSpec.EXACTLY, Dimens.scoreSize | MeasureSpec.EXACTLY);
        int boardWidth = computeRowWidth(twoColumnsLayout, maxPileSize);
        progressBar.measure(boardWidth - Dimens.scoreSize * 2 - Dimens.dp(3) * 2 | MeasureSpec.EXACTLY, Dimens.scoreSize | MeasureSpec.EXACTLY);
        // Same bar width rule as onLayout; on narrow boards the width adds both side margins to
        // match the layout that starts at minus the margin.
        int barWidth = (int) ((Math.min(width, height) * 0.2) + Dimens.dp(380));
        int sideMargin = Dimens.dp(12);
        if (width < barWidth) {
            barWidth = width + sideMargin * 2;
        }
        controlBar.measure(barWidth | MeasureSpec.EXACTLY, Dimens.controlBarHeight + 10 | MeasureSpec.EXACTLY);
    }

    public final void setTilesVisibility(int visibility) {
        for (ScoreTile rowCounter : rowCounters) {
            rowCounter.setVisibility(visibility);
        }
        for (Tile[] rowStones : tiles) {
            for (Tile stone : rowStones) {
                stone.setVisibility(visibility);
            }
        }
    }

    /**
     * Counts wrapped lines by repeatedly asking breakText how many characters fit in the width
     * left after padding on both sides. Empty text gives 0 lines.
     */
    public final int countLines(TextView textView, String text, float maxWidth, int padding) {
        int start = 0;
        float maxContentWidth = maxWidth - (padding * 2);
        int numLines = 0;
        while (start < text.length()) {
            start += textView.getPaint().breakText(text, start, text.length(), true, maxContentWidth, null);
            numLines++;
        }
        Log.e("Logitile", "numLines: " + numLines);
        return numLines;
    }

    /**
     * Exchanges two tiles' slots in tiles and their row and column fields together, keeping
     * tiles[row][column] and each tile's fields consistent; passing the same tile twice leaves
     * everything unchanged.
     */
    public final void swapTileCoords(Tile tile1, Tile tile2) {
        int row1 = tile1.row;
        int col1 = tile1.column;
        int row2 = tile2.row;
        int col2 = tile2.column;

        tiles[row2][col2] = tile1;
        tiles[row1][col1] = tile2;

        tile1.row = row2;
        tile1.column = col2;
        tile2.row = row1;
        tile2.column = col1;
    }

    /**
     * Starts all animators together over 200 ms with ease in and out and returns the set, so
     * callers can attach an end listener.
     */
    public final AnimatorSet playAnimations(List<Animator> animators) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
        return animatorSet;
    }
}
