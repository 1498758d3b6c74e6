package c.c.a;

/** Stand-in for Chartboost's delegate type: told when an interstitial fails to load. */
public interface j {
    void a(String location, c.c.a.h.a_2.b_2 error);
}
