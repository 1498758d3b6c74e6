package app.game;

import android.os.Bundle;
import android.util.Log;

import app.ads.InterstitialController;
import app.ads.LoggingAdListener;

import com.belvomex.liketiles.MainActivity;

/**
 * Handles Amazon interstitial ad events.
 */

public class AmazonInterstitialListener extends LoggingAdListener {
    public final MainActivity activity;

    // the ad failed to load; try again later
    @Override
    public void onAdFailedToLoad(app.ads.Ad ad, app.ads.AdError error) {
        Log.i("Logitile", "interstitial Amazon onAdFailedToLoad: " + error.message);
        if (activity.analytics != null) {
            Bundle params = new Bundle();
            params.putString("network", "Amazon");
            params.putInt("code", error.code.ordinal());
            params.putString("description", error.message);
            activity.analytics.logEvent("ad_interstitial_failed", params);
        }

        // A failure retries after 30 * 1000 ms using the Amazon timer.
        activity.scheduleAmazonTimer(30 * 1000);

    }

    // handle completed ads
    @Override
    public void onAdDismissed(app.ads.Ad ad) {
        Log.i("Logitile", "interstitial Amazon onAdDismissed");
        InterstitialController ic = activity.interstitialAd;
        // The 60 s Amazon timer is scheduled only when interstitialAd is set. The ad timer is reset
        // either way.
        if (ic != null) {
            ic.loadAd(null);
            activity.scheduleAmazonTimer(60 * 1000);
        }
        MainActivity.resetAdTimer(activity);
    }

    /**
     * An ad was received; log it and cancel the pending timer.
     */
    @Override
    public void onAdRendered(app.ads.Ad ad, app.ads.AdProperties properties) {
        Log.i("Logitile", "interstitial Amazon onAdLoaded");
        activity.logAdEvent("ad_interstitial_received", "Amazon");

        // A successful load cancels the pending Amazon timer, so no retry fires.
        if (activity.amazonTimer != null) {
            activity.amazonTimer.cancel();
            activity.amazonTimer = null;
        }
    }

    public AmazonInterstitialListener(MainActivity activity) {
        this.activity = activity;
    }
}
