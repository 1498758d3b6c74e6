package app.ads;

import android.util.Log;

/** Stand-in for the Amazon ad SDK's logger: a tag and a writer. */
public class Logger {
   public final LogWriter writer;
   public String tag;

   public Logger(LogWriter writer) {
      this.writer = writer;
   }

   public void setTag(String tag) {
      this.tag = tag;
   }

   public void log(Level level, String format, Object[] args) {
      this.writer.write(level.priority, this.tag, args == null ? format : String.format(format, args));
   }

   public void logFailure(String format, Object[] args) {
      this.log(Level.ERROR, format, args);
   }

   public void logConditionally(boolean debugOnly, Level level, String format, Object[] args) {
      if(!debugOnly) {
         this.log(level, format, args);
      }
   }

   public enum Level {
      INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

      public final int priority;

      Level(int priority) {
         this.priority = priority;
      }
   }
}
