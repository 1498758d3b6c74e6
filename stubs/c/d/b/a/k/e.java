package c.d.b.a.k;

/** Stand-in for Google Play services' success listener. */
public interface e {
    void a(Object result);
}
