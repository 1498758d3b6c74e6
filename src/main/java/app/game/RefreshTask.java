/*
 * Runnable that continues the game flow through MainActivity.continueAfterAd, without an
 * orientation update.
 */
package app.game;

import com.belvomex.liketiles.MainActivity;

public class RefreshTask implements Runnable {
    public final MainActivity activity;

    @Override
    public void run() {
        MainActivity.continueAfterAd(this.activity);
    }

    public RefreshTask(MainActivity activity) {
        this.activity = activity;
    }
}
