/*
 * A TimerTask whose each run, on the timer's thread, posts an ActivityRefreshTask to the
 * activity's UI thread through runOnUiThread.
 */
package app.game;

import com.belvomex.liketiles.MainActivity;

import java.util.TimerTask;

public class ActivityTimerTask extends TimerTask {
    public final MainActivity activity;

    public ActivityTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new ActivityRefreshTask(this));
    }

}
