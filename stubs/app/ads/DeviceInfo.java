package app.ads;

/** Stand-in for the Amazon ad SDK's device info. */
public class DeviceInfo {
   public final WebViewInitializer webViewInitializer = new WebViewInitializer();
}
