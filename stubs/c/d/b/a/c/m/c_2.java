package c.d.b.a.c.m;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' API client: there is no games service, so a call runs at
 * once and its submit/unlock/increment is recorded in calls (and logged).
 */
public class c_2 {
    public final List<String> calls = new ArrayList<>();

    /** Runs the call; kind 0 reads, 1 writes. */
    public c.d.b.a.k.g c(int kind, c.d.b.a.c.k call) {
        // Runs here and now, where Play services' Task would complete later.
        return new c.d.b.a.k.x(call.a(this), null);
    }

    public void record(String call) {
        calls.add(call);
        Log.d("Games", call);
    }
}
