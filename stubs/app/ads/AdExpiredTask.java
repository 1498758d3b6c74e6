package app.ads;

/** Stand-in for the Amazon ad SDK's expiry event; AdEventListener has no expiry method to call. */
public class AdExpiredTask implements Runnable {
   public AdExpiredTask(InterstitialController controller) {
   }

   @Override
   public void run() {
   }
}
