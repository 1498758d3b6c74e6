package app.game;

import android.view.View;
import android.widget.PopupWindow;

import com.belvomex.liketiles.MainActivity;

/** Reacts to clicks on the share button of the top 10 popup. */
public class Top10ClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final PopupWindow popup;

    public Top10ClickListener(MainActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // Shares a capture of the popup under the name "top10".
        MainActivity.shareCapture(activity, popup, "top10");
    }
}
