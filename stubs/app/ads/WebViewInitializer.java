package app.ads;

/** Stand-in for the Amazon ad SDK's web view set-up. */
public class WebViewInitializer {
   public final ThreadUtils.ThreadRunner threadRunner = new ThreadUtils.ThreadRunner();
}
