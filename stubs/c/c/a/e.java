package c.c.a;

/** Stand-in for Chartboost's delegate base class. */
public abstract class e implements j {
}
