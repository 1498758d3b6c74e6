package c.d.b.a.k;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Stand-in for Google Play services' task executors: a is the main thread. */
public class i {
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);
}
