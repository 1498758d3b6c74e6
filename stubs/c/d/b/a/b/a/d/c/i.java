package c.d.b.a.b.a.d.c;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/** Stand-in for Google sign-in's intent maker: a plain Intent, as there is no sign-in service. */
public class i {
    public static final Logger a = new Logger();

    public static Intent a(Context context, GoogleSignInOptions options) {
        // Options are ignored, and the Intent has no target.
        return new Intent();
    }

    public static class Logger {
        public void a(String message) {
            Log.d("GoogleSignIn", message);
        }
    }
}
