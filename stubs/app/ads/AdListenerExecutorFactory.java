package app.ads;

/** Stand-in for the Amazon ad SDK's listener executor factory. */
public class AdListenerExecutorFactory {
   public final LoggerFactory loggerFactory;
   public final Object threadHelper = new Object();

   public AdListenerExecutorFactory(LoggerFactory loggerFactory) {
      this.loggerFactory = loggerFactory;
   }
}
