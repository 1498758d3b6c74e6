package c.d.b.a.h.h;

import android.content.Intent;

/** Stand-in for the games call that gets the achievements intent: a plain Intent. */
public class k extends c.d.b.a.c.k {
    public static final k a = new k();

    @Override
    public Object a(c.d.b.a.c.m.c_2 client) {
        return new Intent();
    }
}
