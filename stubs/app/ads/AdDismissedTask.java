package app.ads;

/** Stand-in for the Amazon ad SDK's dismissal event: tells the listener. */
public class AdDismissedTask implements Runnable {
   public final InterstitialController controller;

   public AdDismissedTask(InterstitialController controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.listenerExecutor.listener.onAdDismissed(this.controller);
   }
}
