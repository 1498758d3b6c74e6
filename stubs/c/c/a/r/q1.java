package c.c.a.r;

/** Stand-in for Chartboost's shared timer instance. */
public class q1 {
    public static final q1 b = new q1();
}
