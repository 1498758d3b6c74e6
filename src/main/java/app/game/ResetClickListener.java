package app.game;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TableLayout;

import com.belvomex.liketiles.MainActivity;

/** Reacts to clicks on the reset button, bringing up a confirmation dialog. */
public class ResetClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final TableLayout layout;

    public ResetClickListener(MainActivity activity, TableLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // The statistics are reset inside the dialog callback, not by the button click itself.
        MainActivity.showResetStatsDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reset both the statistics and the statistics table
                activity.game.resetStats();
                // Clears the table rows so the screen no longer shows the discarded statistics.
                layout.removeAllViews();
            }
        });
    }
}
