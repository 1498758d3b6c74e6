package app.ads;

/** Stand-in for the Amazon ad SDK's string helpers. */
public class StringUtils {
   public static boolean isNullOrEmpty(String s) {
      return s == null || s.isEmpty();
   }
}
