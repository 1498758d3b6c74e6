/*
 * Decides, once a configuration fetch finishes, whether the viewability script must be downloaded.
 * On success it stores the configured script version in the fetcher and schedules a background
 * fetch task when needed; on failure it only logs a warning.
 */
package app.ads;

public class ViewabilityConfigCallback implements Configuration.ConfigurationListener {
   public static final String TAG = "l6";
   public final Logger logger;
   public ViewabilityJsFetcher jsFetcher;

   public ViewabilityConfigCallback() {
      this.jsFetcher = new ViewabilityJsFetcher();
      this.logger = new Logger(new LogWriter());
      this.logger.setTag(TAG);
   }

   @Override
   public void onConfigLoaded() {
      ViewabilityJsFetcher fetcher = this.jsFetcher;
      Configuration configuration = fetcher.configuration;
      // A missing setting gives version 0.
      fetcher.jsVersion = configuration.settings.getInt("config-viewableJSVersionConfig", 0);
      // fetch again when the stored script is older than the configured version or missing
      if(fetcher.settings.getInt("viewableJSVersionStored", -1) < fetcher.jsVersion
            || StringUtils.isNullOrEmpty(fetcher.settings.getString("viewableJSSettingsNameAmazonAdSDK", null))) {
         fetcher.threadRunner.execute(new ViewabilityJsFetchTask(fetcher), ThreadUtils.ExecutionStyle.SCHEDULE, ThreadUtils.ExecutionThread.BACKGROUND_THREAD);
      }
   }

   @Override
   public void onConfigFailed() {
      this.logger.log(Logger.Level.WARN, "Configuration fetching failed so Viewability Javascript fetch will not proceed.", null);
   }
}
