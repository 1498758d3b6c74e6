package c.c.a.g;

import android.util.Log;

/** Stand-in for Chartboost's logger: errors go to logcat. */
public class a_2 {
    public static void c(String tag, String message) {
        Log.e(tag, message);
    }
}
