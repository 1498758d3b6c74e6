/*
 * Runnable whose only action is asking the activity to show the tutorial end.
 */
package app.game;

import com.belvomex.liketiles.MainActivity;

public class RedrawTask implements Runnable {
    public final MainActivity activity;

    public RedrawTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showTutorialEnd();
    }
}
