package app.ads;

/** Stand-in for the Amazon ad SDK's server configuration (never fetched). */
public class Configuration {
   public final Settings settings = new Settings();

   public interface ConfigurationListener {
      void onConfigLoaded();

      void onConfigFailed();
   }
}
