package c.d.b.a.a;

/** Stand-in for AdMob's load error: a code and a message. */
public class m {
    public final int a;
    public final String b;

    public m(int code, String message) {
        a = code;
        b = message;
    }
}
