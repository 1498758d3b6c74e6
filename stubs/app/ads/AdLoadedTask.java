package app.ads;

/** Stand-in for the Amazon ad SDK's loaded event: tells the listener the ad is rendered. */
public class AdLoadedTask implements Runnable {
   public final InterstitialController controller;
   public final AdProperties properties;

   public AdLoadedTask(InterstitialController controller, AdProperties properties) {
      this.controller = controller;
      this.properties = properties;
   }

   @Override
   public void run() {
      this.controller.listenerExecutor.listener.onAdRendered(this.controller, this.properties);
   }
}
