package c.d.b.a.h.h;

import android.app.Activity;

/** Stand-in for the Google Play games achievements client: calls are recorded, see c_2. */
public class l extends c.d.b.a.g.a_2 {
    public l(Activity activity, c.d.b.a.g.f.a_2 options) {
    }
}
