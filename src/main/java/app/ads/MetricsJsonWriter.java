/*
 * Holds what is needed to report metrics, and in addMetricsTo turns a collector's recorded entries
 * into JSON fields. Entries are read in recorded order from a snapshot of the collector's vector.
 * Timer starts and stops are paired by metric type, increments are summed and written at the end,
 * and plain values are written as they come. Keys of ad-type-specific metrics get the collector's
 * prefix and an underscore.
 */
package app.ads;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import shared.core.util.Helpers;

public class MetricsJsonWriter {
   public static final String TAG = "m0";
   public final Logger logger;
   public final WebRequests.JsonBody jsonStore;
   public final Metrics.MetricsListener listener;
   public final SdkStatus sdkStatus;
   public MetricsCollector metrics;

   public MetricsJsonWriter(Metrics.MetricsListener listener) {
      SdkStatus status = SdkStatus.instance;
      this.logger = new Logger(new LogWriter());
      this.logger.setTag(TAG);
      this.jsonStore = new WebRequests.JsonBody();
      this.listener = listener;
      this.sdkStatus = status;
   }

   /**
    * Does nothing for a null collector. Writes into the given object, so values already in it can
    * be added to or overwritten.
    */
   public static void addMetricsTo(JSONObject json, MetricsCollector metrics) {
      if(metrics != null) {
         HashMap<Metrics.MetricType, Long> timerStarts = new HashMap<>();
         HashMap<Metrics.MetricType, Integer> counters = new HashMap<>();
         String prefix = metrics.adTypePrefix;
         // With prefix "i", a type-specific key k becomes "i_k"; a null prefix leaves every key
         // bare.
         prefix = prefix != null ? prefix + "_" : null;
         Vector<MetricsCollector.Entry> entries = metrics.entries;
         // Loops over a fixed copy, so entries added while the loop runs are not visited.
         MetricsCollector.Entry[] all = entries.toArray(new MetricsCollector.Entry[entries.size()]);

         for(MetricsCollector.Entry entry : all) {
            Metrics.MetricType type = entry.type;
            String key = type.jsonKey;
            if(prefix != null && type.isAdTypeSpecific) {
               key = prefix + key;
            }

            if(entry instanceof MetricsCollector.TimerStart) {
               MetricsCollector.TimerStart start = (MetricsCollector.TimerStart)entry;
               // A later start for the same type replaces an earlier one that has no stop.
               timerStarts.put(entry.type, start.timestamp);
            } else if(entry instanceof MetricsCollector.TimerStop) {
               MetricsCollector.TimerStop stop = (MetricsCollector.TimerStop)entry;
               // Removing the start means each stop pairs with at most one start; a stop with no
               // start is skipped.
               Long startTime = timerStarts.remove(entry.type);
               if(startTime != null) {
                  // add the elapsed time to what is already stored under the key
                  long total = 0L;
                  if(!json.isNull(key)) {
                     total = json.optLong(key, 0L);
                  }

                  // Example: start 100, stop 250 and 40 already stored give 190.
                  long elapsed = total + stop.timestamp - startTime;
                  try {
                     json.put(key, elapsed);
                  } catch (JSONException e) {
                  }
               }
            } else if(entry instanceof MetricsCollector.LongValue) {
               long value = ((MetricsCollector.LongValue)entry).value;
               try {
                  // A long value overwrites whatever is already stored under the key.
                  json.put(key, value);
               } catch (JSONException e) {
               }
            } else if(entry instanceof MetricsCollector.Increment) {
               MetricsCollector.Increment increment = (MetricsCollector.Increment)entry;
               Integer count = counters.get(entry.type);
               int sum;
               if(count == null) {
                  // Example: increments of 1, 1 and 3 for one type give 5.
                  sum = increment.amount;
               } else {
                  sum = increment.amount + count;
               }

               counters.put(entry.type, sum);
            } else if(entry instanceof MetricsCollector.ValueEntry) {
               Helpers.putValue(json, key, ((MetricsCollector.ValueEntry)entry).value);
            }
         }

         // Counters are written after all entries, so they replace any value set under the same
         // key in the loop.
         for(Map.Entry<Metrics.MetricType, Integer> counter : counters.entrySet()) {
            String key = counter.getKey().jsonKey;
            if(prefix != null && counter.getKey().isAdTypeSpecific) {
               key = prefix + key;
            }

            int value = counter.getValue();
            try {
               json.put(key, value);
            } catch (JSONException e) {
            }
         }
      }
   }
}
