/*
 * Confirming the dialog, with any button, clears the game's statistics, empties the table and
 * refills it with level 0's statistics.
 */
package com.belvomex.liketiles;

import android.content.DialogInterface;

public class ResetDealListener implements DialogInterface.OnClickListener {
    public final ConfirmNewDealListener listener;

    public ResetDealListener(ConfirmNewDealListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.activity.game.resetStats();
        listener.layout.removeAllViews();
        listener.activity.fillTable(listener.layout, listener.activity.game.getLevelStats(0));
    }
}
