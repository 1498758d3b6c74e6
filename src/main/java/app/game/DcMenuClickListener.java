/*
 * A popup button handler that closes the popup, logs "open_daily challenge" as "open_dc" only when
 * analytics is available, and then has the activity show the daily challenge.
 */
package app.game;

import android.view.View;
import android.widget.PopupWindow;

import com.belvomex.liketiles.MainActivity;

public class DcMenuClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final PopupWindow window;

    public DcMenuClickListener(MainActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
        if (activity.analytics != null) {
            activity.analytics.logEvent("open_dc", null);
        }
        activity.showDailyChallenge();
    }
}
