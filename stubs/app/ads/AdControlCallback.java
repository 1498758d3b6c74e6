package app.ads;

/** Stand-in for the Amazon ad SDK's callback from an ad controller to its ad. */
public interface AdControlCallback {
   int onAdClosing();

   boolean canLoadAd(boolean value);

   void onAdShown();

   void onAdRendered();

   void onAdReceived(AdProperties properties);

   void onAdFailed(AdError error);

   void onAdExpired();

   void onAdEvent(AdEvent event);
}
