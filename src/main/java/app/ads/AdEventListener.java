/*
 * Callbacks a listener gets when an ad loads, fails, renders or closes.
 */
package app.ads;

public interface AdEventListener {
   void onAdLoaded(Ad ad);

   void onAdFailedToLoad(Ad ad, AdError error);

   void onAdRendered(Ad ad, AdProperties properties);

   void onAdDismissed(Ad ad);
}
