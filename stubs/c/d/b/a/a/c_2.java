package c.d.b.a.a;

/** Stand-in for AdMob's ad listener: every event does nothing unless overridden. */
public abstract class c_2 {
    /** The ad failed to load. */
    public void u(m error) {
    }

    /** The user left the app from the ad. */
    public void z() {
    }

    /** The ad was closed. */
    public void c() {
    }

    /** The ad loaded. */
    public void B() {
    }
}
