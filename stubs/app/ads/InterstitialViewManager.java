package app.ads;

/** Stand-in for the Amazon ad SDK's interstitial view manager (no ad is shown). */
public class InterstitialViewManager {
}
