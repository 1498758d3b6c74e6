package app.game;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.belvomex.liketiles.Board;

public class ClampedInterpolator extends AccelerateDecelerateInterpolator {
    public ClampedInterpolator(Board board) {
        super();
    }

    @Override
    public float getInterpolation(float input) {
        // Holds at 0 for the first quarter and at 1 for the last quarter, eases in between.
        return input < 0.250 ? 0 : input > 0.750 ? 1 : super.getInterpolation((input - 0.250f) * 2);
    }
}
