/*
 * Maps animation progress t to 1 - e^(-t/damping)·cos(frequency·t), a damped oscillation that
 * starts at 0 and overshoots around 1 before settling.
 */
package app.game;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {
    /** Time constant of the exponential decay. */
    public double damping = .3;
    /** Angular frequency of the oscillation. */
    public double frequency = 5;

    public ElasticInterpolator() {
    }

    public ElasticInterpolator(double damping, double frequency) {
        this.damping = damping;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        double t = input;
        // With the defaults, input 1 gives about 0.99, not exactly 1.
        return (float) (-1 * Math.pow(Math.E, -t / damping) * Math.cos(frequency * t) + 1);
    }
}
