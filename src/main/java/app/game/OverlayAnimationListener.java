/*
 * Stores a bubble popup and implements every view-animation callback with an empty body, so start,
 * end and repeat events have no side effects.
 */
package app.game;

import android.view.animation.Animation;

public class OverlayAnimationListener implements Animation.AnimationListener {

    public final BubblePopup overlay;

    public OverlayAnimationListener(BubblePopup overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
