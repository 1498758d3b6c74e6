package app.ads;

/** Stand-in for the Amazon ad SDK's listener executor: holds the app's listener. */
public class AdListenerExecutor {
   public final AdEventListener listener;
   public ExecutorCallback callbackRunner;

   public AdListenerExecutor(AdEventListener listener, LoggerFactory loggerFactory) {
      this.listener = listener;
   }
}
