/*
 * Closes the popup, logs "open_level_medium" when analytics is set, and switches the activity to
 * level index 1 through changeLevel. Easy, hard and expert use 0, 2 and 3.
 */
package app.game;

import android.view.View;
import android.widget.PopupWindow;

import com.belvomex.liketiles.MainActivity;

public class MediumLevelClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final PopupWindow window;

    public MediumLevelClickListener(MainActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
        if (activity.analytics != null) {
            activity.analytics.logEvent("open_level_medium", null);
        }
        MainActivity.changeLevel(activity, 1);
    }
}
