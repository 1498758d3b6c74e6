package c.d.b.a.a;

/** Stand-in for AdMob's interstitial ad: a load finds no ad and tells the listener. */
public class InterstitialAd {
    /** AdMob's code for "no fill". */
    public static final int ERROR_CODE_NO_FILL = 3;

    public c_2 listener;

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /** A load never finds an ad. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; none ever is. */
    public void show() {
    }

    public void loadAd() {
        if (listener != null) {
            listener.u(new m(ERROR_CODE_NO_FILL, "No fill."));
        }
    }
}
