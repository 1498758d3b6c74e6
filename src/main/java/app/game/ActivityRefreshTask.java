/*
 * Runs on the UI thread, posted by ActivityTimerTask, and calls cacheInterstitial on that timer
 * task's activity.
 */
package app.game;

import com.belvomex.liketiles.MainActivity;

public final class ActivityRefreshTask implements Runnable {
    public final ActivityTimerTask task;

    public ActivityRefreshTask(ActivityTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        MainActivity activity = this.task.activity;
        activity.cacheInterstitial();
    }

}
