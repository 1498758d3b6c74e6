/*
 * Holds a logger that writes through a LogWriter and is tagged with this class's TAG.
 */
package app.ads;

public class LoggerHolder {
   public static final String TAG = "m1";
   public final Logger logger;

   public LoggerHolder() {
      this.logger = new Logger(new LogWriter());
      this.logger.setTag(TAG);
   }
}
