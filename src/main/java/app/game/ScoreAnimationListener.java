/*
 * When an earlier animation on a score tile ends, sets the tile's new number and pops it in with a
 * 100 ms scale from 20% to full size around its centre.
 */
package app.game;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

public class ScoreAnimationListener implements Animation.AnimationListener {
    public final ScoreTile scoreTile;

    public final int score;

    public ScoreAnimationListener(ScoreTile scoreTile, int score) {
        this.scoreTile = scoreTile;
        this.score = score;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // The text changes only here, so the old number stays visible for the whole first
        // animation.
        scoreTile.setScore(score);
        animation = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Fill-after holds the tile at full scale once the pop-in finishes.
        animation.setFillAfter(true);
        animation.setDuration(100);
        animation.setRepeatCount(0);
        animation.setInterpolator(new DecelerateInterpolator());
        scoreTile.startAnimation(animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
