package b.j.c;

/** Stand-in for the emoji support library: always loaded; the platform draws emoji itself. */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    /** Load state: 1 = loaded. */
    public int b() {
        return 1;
    }

    public CharSequence f(CharSequence text) {
        return text;
    }
}
