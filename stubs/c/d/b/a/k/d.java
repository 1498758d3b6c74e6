package c.d.b.a.k;

/** Stand-in for Google Play services' failure listener. */
public interface d {
    void b(Exception error);
}
