/*
 * Reacts to a failed Chartboost interstitial load by logging it, reporting an analytics event when
 * analytics is available, and setting up one retry timer on the activity.
 */
package app.game;

import android.os.Bundle;
import android.util.Log;

import com.belvomex.liketiles.MainActivity;

import java.util.Timer;

/**
 * Handles Chartboost interstitial load failures and schedules a retry.
 */

public class ChartboostAdListener extends c.c.a.e
{
    public final MainActivity activity;

    public void a(String location, c.c.a.h.a_2.b_2 error)
    {
        Log.i("Logitile", "Chartboost.didFailToLoadInterstitial location=" + location + ", error: " + error.toString());
        if (activity.analytics != null)
        {
            Bundle params = new Bundle();
            params.putString("network", "Chartboost");
            params.putInt("code", error.ordinal());
            params.putString("description", error.toString());
            activity.analytics.logEvent("ad_interstitial_failed", params);
        }

        // Cancelling and clearing the old timer first keeps at most one pending retry, so repeated
        // failures restart the 30000 ms wait instead of stacking tasks.
        if (activity.retryTimer != null)
        {
            activity.retryTimer.cancel();
            activity.retryTimer = null;
        }
        activity.retryTimer = new Timer();
        activity.retryTimer.schedule(new ActivityTimerTask(activity), 30000);
    }

    public ChartboostAdListener(MainActivity activity)
    {
        this.activity = activity;
    }
}
