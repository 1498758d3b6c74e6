package c.d.b.a.h.h;

import android.content.Intent;

/** Stand-in for the games call that gets the all-leaderboards intent: a plain Intent. */
public class f extends c.d.b.a.c.k {
    public static final f a = new f();

    @Override
    public Object a(c.d.b.a.c.m.c_2 client) {
        return new Intent();
    }
}
