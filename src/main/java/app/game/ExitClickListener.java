/*
 * Handles clicks on the house ad's exit button by playing the back-button sound, dismissing the
 * popup and then showing any pending hint.
 */
package app.game;

import android.view.View;
import android.widget.PopupWindow;

import com.belvomex.liketiles.MainActivity;

public class ExitClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final PopupWindow popup;
    
    public ExitClickListener(MainActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        this.activity.playSound(MainActivity.soundBackButton);
        this.popup.dismiss();
        this.activity.showPendingHint();
        // Stores the close time, in whole seconds since the epoch, in the activity's
        // lastAdAttemptTime.
        this.activity.lastAdAttemptTime = AppUtils.currentTimeSeconds();
    }
   
}
