package c.c.a;

/** Stand-in for Chartboost's start-up check: never started. */
public class l {
    public static boolean e() {
        return false;
    }
}
