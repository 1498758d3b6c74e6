package app.game;

import android.os.Bundle;
import android.util.Log;

import com.belvomex.liketiles.MainActivity;

/**
 *  Event listener for AdMob interstitial ads.
 */

public class AdMobInterstitialListener extends c.d.b.a.a.c_2 {

    public final MainActivity activity;

    /**
     *  Interstitial ad failed to load; try again later.
     * @param error  details of the interstitial error
     */
    @Override
    public void u(c.d.b.a.a.m error)
    {
        Log.i("Logitile", "interstitial onAdFailedToLoad: " + error.b);
        if (activity.analytics != null)
        {
            Bundle params = new Bundle();
            // Analytics gets only the numeric code. The message goes only to logcat.
            params.putInt("code", error.a);
            activity.analytics.logEvent("ad_interstitial_failed", params);
        }

        // Retry after 30 * 1000 ms = 30 s.
        activity.scheduleInterstitialTimer(30*1000);
    }

    // handle clicks
    @Override
    public void z()
    {
        Log.i("Logitile", "interstitial onAdLeftApplication");
        MainActivity.onInterstitialClicked(activity, null);
    }

    // handle completed ads
    @Override
    public void c()
    {
        Log.i("Logitile", "interstitial onAdClosed");
        // After the ad closes, the AdMob interstitial is reloaded and the ad timer restarts.
        activity.loadAdMobInterstitial();
        MainActivity.resetAdTimer(activity);
    }

    /**
     *  An ad was received; log it and cancel the pending interstitial timer.
     */
    @Override
    public void B()
    {
        Log.i("Logitile", "interstitial onAdLoaded");
        activity.logAdEvent("ad_interstitial_received", null);

        // A successful load cancels the pending retry, so no extra load attempt fires.
        if (activity.interstitialTimer != null) {
            activity.interstitialTimer.cancel();
            activity.interstitialTimer = null;
        }
    }

    public AdMobInterstitialListener(MainActivity activity)
    {
        this.activity = activity;
    }
}
