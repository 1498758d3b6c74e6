/*
 * Handles clicks on the popup's dark overlay. Every click is logged. It dismisses the bubble,
 * passing true, only when removeButtonOnHide is set; otherwise the click has no effect.
 */
package app.game;

import android.util.Log;
import android.view.View;

public class OverlayClickListener implements View.OnClickListener {

    public final BubblePopup overlay;

    public OverlayClickListener(BubblePopup overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View view) {
        Log.i("Logitile", "blackOverlay clicked");
        if (overlay.removeButtonOnHide) {
            overlay.dismiss(true);
        }
    }
}
