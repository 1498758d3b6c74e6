package c.d.b.a.a;

/**
 * Stand-in for AdMob's interstitial ad. There is no ad network: a load finds no ad and tells the
 * listener, unless a test has set the static field fill (no main code sets it). With a fill, a
 * load reports the ad as loaded, and show() reports it closed at once.
 */
public class InterstitialAd {
    /** AdMob's code for "no fill". */
    public static final int ERROR_CODE_NO_FILL = 3;
    /** The one hook a test may set, to make a load find an ad. */
    public static boolean fill;

    public c_2 listener;
    private boolean loaded;

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /** True once a load found an ad, until it is shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad, which the user closes at once. */
    public void show() {
        if (loaded) {
            loaded = false;
            listener.c();
        }
    }

    public void loadAd() {
        // The listener hears the result before loadAd returns here, while the AdMob SDK loads over
        // the network and reports later.
        loaded = fill;
        if (listener == null) {
            return;
        }
        if (fill) {
            listener.B();
        } else {
            listener.u(new m(ERROR_CODE_NO_FILL, "No fill."));
        }
    }
}
