/*
 * Closes the popup, logs "open_game_new" when analytics is available, and then has the activity
 * restart the game. The popup is always closed before the restart call.
 */
package app.game;

import android.view.View;
import android.widget.PopupWindow;

import com.belvomex.liketiles.MainActivity;

public class NewGameClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final PopupWindow window;

    public NewGameClickListener(MainActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
        if (activity.analytics != null) {
            activity.analytics.logEvent("open_game_new", null);
        }
        activity.restartGame();
    }
}
