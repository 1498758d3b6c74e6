package app.ads;

/** Stand-in for the Amazon ad SDK's failure event: tells the listener. */
public class AdFailedTask implements Runnable {
   public final InterstitialController controller;
   public final AdError error;

   public AdFailedTask(InterstitialController controller, AdError error) {
      this.controller = controller;
      this.error = error;
   }

   @Override
   public void run() {
      this.controller.listenerExecutor.listener.onAdFailedToLoad(this.controller, this.error);
   }
}
