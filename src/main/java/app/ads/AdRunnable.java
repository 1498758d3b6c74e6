/*
 * Runnable that notifies its controller's callback of expiry, then marks the controller expired.
 */
package app.ads;

public class AdRunnable implements Runnable {
   public final AdController ad;

   public AdRunnable(AdController ad) {
      this.ad = ad;
   }

   @Override
   public void run() {
      this.ad.getCallback().onAdExpired();
      this.ad.setExpired(true);
   }
}
