/*
 * Click handler that closes the given popup window and then has the activity replay the game, in
 * that order, on each click.
 */
package app.game;

import android.view.View;
import android.widget.PopupWindow;

import com.belvomex.liketiles.MainActivity;

public class DismissClickListener implements View.OnClickListener {
    public final PopupWindow window;
    public final MainActivity activity;

    public DismissClickListener(MainActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override public void onClick(View v) {
        window.dismiss();
        activity.replayGame();
    }
}
