package app.ads;

/** Stand-in for the Amazon ad SDK's viewability script fetcher. */
public class ViewabilityJsFetcher {
   public final Configuration configuration = new Configuration();
   public final Settings settings = new Settings();
   public final ThreadUtils.ThreadRunner threadRunner = new ThreadUtils.ThreadRunner();
   public int jsVersion;
}
