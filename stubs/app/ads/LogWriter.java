package app.ads;

import android.util.Log;

/** Stand-in for the Amazon ad SDK's log output: writes to logcat. */
public class LogWriter {
   public void write(int priority, String tag, String message) {
      Log.println(priority, tag, message);
   }
}
