/*
 * Closes a popup on click: onClick plays the activity's back-button sound, then dismisses the
 * popup given at construction.
 */
package app.game;

import android.view.View;
import android.widget.PopupWindow;

import com.belvomex.liketiles.MainActivity;

/** Plays the closing sound and dismisses the popup when clicked. */
public class DealSelectListener implements View.OnClickListener {
    public final MainActivity activity;
    public final PopupWindow popup;

    public DealSelectListener(MainActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(MainActivity.soundBackButton);
        popup.dismiss();
    }
}
