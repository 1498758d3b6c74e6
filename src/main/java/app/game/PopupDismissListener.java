/*
 * Handles a popup's dismissal by refreshing orientation at once, then after 100 ms clearing the
 * activity's current popup only if it is still the popup this listener was made for, so a newer
 * popup opened meanwhile stays in place.
 */
package app.game;

import android.util.Log;
import android.widget.PopupWindow;

import com.belvomex.liketiles.MainActivity;

public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final MainActivity activity;
    public final Object token;

    public PopupDismissListener(MainActivity activity, Object token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void onDismiss() {
        Log.d("Logitile", "Popup dismiss " + activity.currentPopup);
        activity.updateOrientation();
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Board interaction is refreshed when the token still matches or no popup is
                // showing; if another popup replaced it, nothing changes.
                if (activity.currentPopup == token) {
                    activity.currentPopup = null;
                    activity.board.updateInteraction();
                } else if (activity.currentPopup == null) {
                    activity.board.updateInteraction();
                }
                Log.d("Logitile", "Popup dismiss2 " + token);
            }
        }, 100);
    }
}
