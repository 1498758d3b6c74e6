package c.d.b.a.a.y.b;

/** Stand-in for Google Play services' preconditions. */
public class o0 {
    public static <T> T j(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
