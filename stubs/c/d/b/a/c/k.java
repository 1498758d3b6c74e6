package c.d.b.a.c;

/** Stand-in for Google Play services' API call: work a games client runs (see c.d.b.a.c.m.c_2). */
public abstract class k {
    public abstract Object a(c.d.b.a.c.m.c_2 client);

    /** Wraps a call for c_2.c; the call itself is enough here. */
    public static k I2(k call) {
        return call;
    }
}
