package app.ads;

/** Stand-in for the Amazon ad SDK's ad size. */
public class AdSize {
   public static final AdSize INTERSTITIAL = new AdSize();
}
