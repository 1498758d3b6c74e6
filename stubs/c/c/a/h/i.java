package c.c.a.h;

/** Stand-in for Chartboost's server config: no end point is enabled. */
public class i {
    public boolean u, v, e, f;
}
