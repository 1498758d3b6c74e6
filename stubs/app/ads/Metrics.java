package app.ads;

import java.util.Locale;

/** Stand-in for the Amazon ad SDK's metrics: the shared collector and the metric types. */
public class Metrics {
   public static final Metrics instance = new Metrics();
   public final MetricsCollector collector = new MetricsCollector();

   public interface MetricsListener {
   }

   public enum MetricType {
      AD_IS_INTERSTITIAL(false),
      INTERSTITIAL_AD_ACTIVITY_FAILED(false),
      AD_FAILED_UNKNOWN_WEBVIEW_ISSUE(false),
      AD_EXPIRED_BEFORE_SHOWING(true),
      AD_SHOW_DURATION(true),
      AD_LOADED_TO_AD_SHOW_TIME(true),
      AD_LATENCY_TOTAL(true),
      AD_LATENCY_TOTAL_SUCCESS(true),
      AD_LATENCY_TOTAL_FAILURE(true),
      AD_LATENCY_RENDER(true),
      AD_LOAD_LATENCY_LOADAD_TO_FETCH_THREAD_REQUEST_START(true),
      AD_LOAD_LATENCY_FINALIZE_FETCH_START_TO_RENDER_START(true);

      public final String jsonKey;
      public final boolean isAdTypeSpecific;

      MetricType(boolean isAdTypeSpecific) {
         this.jsonKey = this.name().toLowerCase(Locale.ROOT);
         this.isAdTypeSpecific = isAdTypeSpecific;
      }
   }
}
