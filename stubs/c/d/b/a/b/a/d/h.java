package c.d.b.a.b.a.d;

/** Stand-in for Google sign-in's switch map: sign-in kind (from 1) -> intent case. */
public class h {
    public static final int[] a = {1, 2, 3};
}
