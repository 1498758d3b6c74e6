package c.d.b.a.k;

/** Stand-in for Google Play services' Task: the outcome of a call (see x). */
public abstract class g {
    /** True when the call succeeded. */
    public abstract boolean e();

    /** The result of a successful call. */
    public abstract Object d();

    /** The exception of a failed call. */
    public abstract Exception c();

    /** Adds a success listener. */
    public abstract g b(e listener);

    /** Adds a listener called once the call is complete, successful or not. */
    public abstract g addOnCompleteListener(c_2 listener);
}
