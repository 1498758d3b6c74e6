package c.c.a.h;

/** Stand-in for Chartboost's impression error holder. */
public class a_2 {
    public enum b_2 {
        NO_AD_FOUND, INVALID_LOCATION, END_POINT_DISABLED
    }
}
