package app.game;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AppUtils {
    
    /** Locale for US values */
    public static final Locale usLocale = Locale.US;

    public static List<String> toList(String[] strings) {
        List<String> result = new ArrayList<String>(strings.length);
        Collections.addAll(result, strings);
        return result;
    }
    
    /**
     * Converts number of seconds to string with pattern MM:SS
     * @param seconds number of seconds
     * @return string representing minutes and seconds
     */
    public static String formatDuration(int seconds) {
        // Capped at 5999 seconds, which is 99:59, so minutes fit two digits. For example, 125
        // gives "02:05".
        int sec = Math.min(5999, seconds);
        int secondsLeft = sec % 60;
        int minutes = sec / 60;
        // The US locale keeps ASCII digits whatever the device locale is.
        return String.format(AppUtils.usLocale, "%02d:%02d", minutes, secondsLeft);
    }
    
    public static long elapsedMillis(final long beginNanos) {
        // beginNanos must come from System.nanoTime. Its differences don't depend on wall-clock
        // changes.
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - beginNanos);
    }

    public static boolean isAmazonDevice(){
        return Build.MANUFACTURER.equals("Amazon");
    }
    
    public static long currentTimeSeconds() {
        // Integer division drops the partial second.
        return System.currentTimeMillis() / 1000L;
    }
}
