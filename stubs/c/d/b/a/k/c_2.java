package c.d.b.a.k;

/** Stand-in for Google Play services' completion listener. */
public interface c_2 {
    void a(g task);
}
