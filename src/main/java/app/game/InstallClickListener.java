/*
 * Handles clicks on the house ad's install button: it logs a click event, opens the store page of
 * the game currently selected by MainActivity.houseAdIndex and then closes the popup. The name
 * arrays are the parallel arrays passed in by HouseAdLauncher.
 */
package app.game;

import android.view.View;
import android.widget.PopupWindow;

import com.belvomex.liketiles.MainActivity;

import app.util.LogText;

public class InstallClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String[] gameNames;
    public final String[] packageNames;
    public final PopupWindow popup;
    
    public InstallClickListener(MainActivity activity, String[] gameNames, String[] packageNames, PopupWindow popup) {
        this.activity = activity;
        this.gameNames = gameNames;
        this.packageNames = packageNames;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // Before leaving for the store, a pending hint is dropped and refunded to the hint balance.
        if (this.activity.hintPending) {
            this.activity.hintPending = false;
            this.activity.game.addHintBalance(1);
        }
        // Both arrays are indexed with the shared static index as it is at click time, not with a
        // value captured when the popup was built.
        this.activity.logEvent(LogText.builder("ad_house_full_click_").append(this.gameNames[MainActivity.houseAdIndex]).toString());
        this.activity.openStore(this.packageNames[MainActivity.houseAdIndex]);
        this.popup.dismiss();
    }
   
}
