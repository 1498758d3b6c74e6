package app.ads;

/** Stand-in for the Amazon ad SDK's default listener: logs every event. */
public class LoggingAdListener implements AdEventListener {
   public final Logger logger;

   public LoggingAdListener() {
      this("AdListener");
   }

   public LoggingAdListener(String tag) {
      this.logger = new LoggerFactory().createLogger(tag);
   }

   @Override
   public void onAdLoaded(Ad ad) {
      this.logger.log(Logger.Level.INFO, "Ad loaded.", null);
   }

   @Override
   public void onAdFailedToLoad(Ad ad, AdError error) {
      this.logger.log(Logger.Level.INFO, "Ad failed to load: %s, %s", new Object[]{error.code, error.message});
   }

   @Override
   public void onAdRendered(Ad ad, AdProperties properties) {
      this.logger.log(Logger.Level.INFO, "Ad rendered.", null);
   }

   @Override
   public void onAdDismissed(Ad ad) {
      this.logger.log(Logger.Level.INFO, "Ad dismissed.", null);
   }
}
