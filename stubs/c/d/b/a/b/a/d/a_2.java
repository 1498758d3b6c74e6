package c.d.b.a.b.a.d;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Stand-in for the Google sign-in client. There is no sign-in service: the silent sign-in
 * succeeds only with an account a test has put in c.d.b.a.b.a.d.c.p.b.
 */
public class a_2 {
    public final Context a;
    public final Object c_4;

    public a_2(Activity activity, GoogleSignInOptions options) {
        this.a = activity;
        this.c_4 = options;
    }

    /** The sign-in kind, from 1: 3 = no sign-in implementation on this device. */
    public int e() {
        return 3;
    }

    /**
     * The task is already complete when returned, while the real silentSignIn may complete later.
     */
    public c.d.b.a.k.g silentSignIn() {
        if (c.d.b.a.b.a.d.c.p.b == null) {
            return new c.d.b.a.k.x(null, new Exception("Sign-in required"));
        }
        return new c.d.b.a.k.x(c.d.b.a.b.a.d.c.p.b, null);
    }
}
