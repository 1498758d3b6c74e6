package app.ads;

/** Stand-in for the Amazon ad SDK's stored settings: nothing is stored, so defaults come back. */
public class Settings {
   public String getString(String key, String defaultValue) {
      return defaultValue;
   }

   public int getInt(String key, int defaultValue) {
      return defaultValue;
   }
}
