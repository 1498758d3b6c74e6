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
        // The result of isReadyToLoad is not used here.
        activity.interstitialAd.isReadyToLoad();
    }

    public BoardRefreshTask(MainActivity a)
    {
        activity = a;
    }

}
