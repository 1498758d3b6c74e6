/*
 * Closes the popup, logs "open_level_easy" when analytics exists, then switches to level index 0
 * through the static changeLevel helper. The medium, hard and expert handlers pass 1, 2 and 3.
 */
package app.game;

import android.view.View;
import android.widget.PopupWindow;

import com.belvomex.liketiles.MainActivity;

public class EasyLevelClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final PopupWindow window;

    public EasyLevelClickListener(MainActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
        if (activity.analytics != null) {
            activity.analytics.logEvent("open_level_easy", null);
        }
        MainActivity.changeLevel(activity, 0);
    }
}
