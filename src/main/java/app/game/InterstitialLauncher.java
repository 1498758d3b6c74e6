/*
 * Requests a Chartboost interstitial for the "Default" location from a single shared runnable.
 * Below Lollipop it logs that interstitials are unsupported and, if c.c.a.t.a is set, passes
 * NO_AD_FOUND to its a method. Otherwise it continues only when c.c.a.s.B is non-null and both
 * static checks pass. In that case it either hands a request to sdk.m.execute or posts an error
 * callback to the Handler in sdk.y.
 */
package app.game;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.util.Objects;

public final class InterstitialLauncher implements Runnable {
    public static final InterstitialLauncher INSTANCE = new InterstitialLauncher();

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            c.c.a.g.a_2.c("Chartboost", "Interstitial not supported for this Android version");
            c.c.a.j listener = c.c.a.t.a;
            if (listener != null) {
                c.c.a.h.a_2.b_2 error = c.c.a.h.a_2.b_2.NO_AD_FOUND;
                listener.a("Default", error);
            }
        } else {
            c.c.a.s sdk = c.c.a.s.B;
            if (sdk != null && c.c.a.l.e() && c.c.a.s.d()) {
                Objects.requireNonNull(c.c.a.r.q1.b);
                Handler handler;
                c.c.a.r.c_2.a_2 callback;
                if (TextUtils.isEmpty("Default")) {
                    c.c.a.g.a_2.c("Chartboost", "showInterstitial location cannot be empty");
                    handler = sdk.y;
                    callback = sdk.r.new a_2(4, "Default", c.c.a.h.a_2.b_2.INVALID_LOCATION, null);
                } else {
                    c.c.a.h.i config = sdk.w.get();
                    // The request goes out only when one of the two flag pairs in the current
                    // config is fully set; otherwise END_POINT_DISABLED is posted.
                    if (config.u && config.v || config.e && config.f) {
                        c.c.a.r.u.a_2 request = sdk.q.new a_2(4, "Default", null, null);
                        sdk.m.execute(request);
                        return;
                    }
                    handler = sdk.y;
                    callback = sdk.r.new a_2(4, "Default", c.c.a.h.a_2.b_2.END_POINT_DISABLED, null);
                }
                handler.post(callback);
            }
        }
    }

}
