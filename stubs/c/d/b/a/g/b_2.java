package c.d.b.a.g;

/** Stand-in for Google Play games' loaded data: a is the data, null when there is none. */
public class b_2 {
    public final Object a;

    public b_2(Object a) {
        this.a = a;
    }
}
