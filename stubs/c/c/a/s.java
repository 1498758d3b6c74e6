package c.c.a;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/** Stand-in for Chartboost's SDK instance: never started, so B stays null and nothing is shown. */
public class s {
    public static s B;
    public Handler y;
    public Executor m;
    public AtomicReference<c.c.a.h.i> w;
    public c.c.a.r.c_2 r;
    public c.c.a.r.u q;

    /** Whether the SDK has started. */
    public static boolean d() {
        return false;
    }
}
