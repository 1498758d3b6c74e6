package app.game;

import android.os.Bundle;
import android.util.Log;

import app.ads.f2;
import app.ads.l3;

import com.belvomex.liketiles.MainActivity;

/**
 * Handles Amazon interstitial ad events.
 */

public class AmazonInterstitialListener extends f2 {
    public final MainActivity activity;

    // the ad failed to load; try again later
    @Override
    public void b(c.a.a.a.e ad, c.a.a.a.w error) {
        Log.i("Logitile", "interstitial Amazon onAdFailedToLoad: " + error.b);
        if (activity.analytics != null) {
            Bundle params = new Bundle();
            params.putString("network", "Amazon");
            params.putInt("code", error.a.ordinal());
            params.putString("description", error.b);
            activity.analytics.a("ad_interstitial_failed", params);
        }

        // A failure retries after 30 * 1000 ms using the banner timer.
        activity.scheduleBannerTimer(30 * 1000);

    }

    // handle completed ads
    @Override
    public void c(c.a.a.a.e ad) {
        Log.i("Logitile", "interstitial Amazon onAdDismissed");
        l3 ic = activity.gamesClient;
        // The 60 s banner timer is scheduled only when gamesClient is set. The ad timer is reset
        // either way.
        if (ic != null) {
            ic.f(null);
            activity.scheduleBannerTimer(60 * 1000);
        }
        MainActivity.resetAdTimer(activity);
    }

    /**
     * An ad was received; log it and cancel the pending timer.
     */
    @Override
    public void d(c.a.a.a.e ad, c.a.a.a.n0 properties) {
        Log.i("Logitile", "interstitial Amazon onAdLoaded");
        activity.logAdEvent("ad_interstitial_received", "Amazon");

        // A successful load cancels the pending banner timer, so no retry fires.
        if (activity.bannerTimer != null) {
            activity.bannerTimer.cancel();
            activity.bannerTimer = null;
        }
    }

    public AmazonInterstitialListener(MainActivity c) {
        activity = c;
    }
}
