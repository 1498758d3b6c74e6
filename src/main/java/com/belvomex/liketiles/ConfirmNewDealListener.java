package com.belvomex.liketiles;

import android.view.View;
import android.widget.TableLayout;

/**
 * A click only opens a confirmation; the statistics reset only from the dialog's listener.
 */
public class ConfirmNewDealListener implements View.OnClickListener {
    public final MainActivity activity;
    public final TableLayout layout;

    public ConfirmNewDealListener(MainActivity activity, TableLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        MainActivity.confirm(activity, new ResetDealListener(this));
    }
}
