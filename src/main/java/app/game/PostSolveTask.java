/*
 * Runnable that refreshes the activity's orientation first and then continues the game flow
 * through MainActivity.continueAfterAd.
 */
package app.game;

import com.belvomex.liketiles.MainActivity;

public class PostSolveTask implements Runnable {
    public final MainActivity activity;

    @Override
    public void run() {
        this.activity.updateOrientation();
        MainActivity.continueAfterAd(this.activity);
    }

    public PostSolveTask(MainActivity activity) {
        this.activity = activity;
    }
}
