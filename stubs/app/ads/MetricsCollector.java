package app.ads;

import java.util.Vector;

/** Stand-in for the Amazon ad SDK's metrics collector: keeps the entries in order. */
public class MetricsCollector {
   public String adTypePrefix;
   public final Vector<Entry> entries = new Vector<>();

   public void incrementMetric(Metrics.MetricType type) {
      this.entries.add(new Increment(type, 1));
   }

   public void startTimerAt(Metrics.MetricType type, long timestamp) {
      this.entries.add(new TimerStart(type, timestamp));
   }

   public void stopTimerAt(Metrics.MetricType type, long timestamp) {
      this.entries.add(new TimerStop(type, timestamp));
   }

   public void stopTimer(Metrics.MetricType type) {
      this.stopTimerAt(type, System.nanoTime());
   }

   public void finishTimer(Metrics.MetricType type) {
      this.stopTimer(type);
   }

   public static class Entry {
      public final Metrics.MetricType type;

      public Entry(Metrics.MetricType type) {
         this.type = type;
      }
   }

   public static class TimerStart extends Entry {
      public final long timestamp;

      public TimerStart(Metrics.MetricType type, long timestamp) {
         super(type);
         this.timestamp = timestamp;
      }
   }

   public static class TimerStop extends Entry {
      public final long timestamp;

      public TimerStop(Metrics.MetricType type, long timestamp) {
         super(type);
         this.timestamp = timestamp;
      }
   }

   public static class LongValue extends Entry {
      public final long value;

      public LongValue(Metrics.MetricType type, long value) {
         super(type);
         this.value = value;
      }
   }

   public static class Increment extends Entry {
      public final int amount;

      public Increment(Metrics.MetricType type, int amount) {
         super(type);
         this.amount = amount;
      }
   }

   public static class ValueEntry extends Entry {
      public final String value;

      public ValueEntry(Metrics.MetricType type, String value) {
         super(type);
         this.value = value;
      }
   }
}
