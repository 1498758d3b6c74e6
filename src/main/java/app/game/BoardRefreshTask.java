package app.game;

import com.belvomex.liketiles.MainActivity;

/**
 * Task run on behalf of the main activity's interstitial ad.
 */

public class BoardRefreshTask implements Runnable
{
    public final MainActivity activity;

    public void run()
    {
        if (activity.interstitialAd.isReadyToLoad()) {
            activity.interstitialAd.loadAd(null);
        }
    }

    public BoardRefreshTask(MainActivity activity)
    {
        this.activity = activity;
    }

}
