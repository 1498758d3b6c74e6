package c.d.b.a.b.a.d.c;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for Google sign-in's account store: nobody is signed in. The static field b is the one
 * hook a test may set (p.b = new GoogleSignInAccount()) to sign in; no main code sets it.
 */
public class p {
    private static final p INSTANCE = new p();
    /** The signed-in account, null when nobody is signed in. */
    public static GoogleSignInAccount b;

    public static p b(Context context) {
        return INSTANCE;
    }
}
