package c.c.a;

/** Stand-in for Chartboost's entry point: holds the delegate; caching finds no ad and tells it. */
public class t {
    /** The registered delegate. */
    public static j a;

    /** Whether an interstitial is cached: none ever is. */
    public static boolean hasInterstitial(String location) {
        return false;
    }

    public static void cacheInterstitial(String location) {
        if (a != null) {
            a.a(location, c.c.a.h.a_2.b_2.NO_AD_FOUND);
        }
    }
}
