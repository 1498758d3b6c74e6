package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google sign-in's options: the requested scopes and settings, as plain fields. */
public class GoogleSignInOptions {
    public static final Scope m = new Scope("openid");
    public static final Scope n = new Scope("email");
    public static final Scope o = new Scope("profile");
    /** The default options: no scopes, nothing requested. */
    public static final GoogleSignInOptions q = new GoogleSignInOptions(3, new ArrayList<>(), null, false,
            false, false, null, null, new HashMap<>(), null);

    public final ArrayList<Scope> c_4;
    public final Account d;
    public final boolean e, f, g;
    public final String h, i, k_2;
    public final Map<Integer, c.d.b.a.b.a.d.c.a_2> j;

    /**
     * The version argument is dropped in this stub, while the Google Play services class keeps it
     * as a version code in its state.
     */
    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean idTokenRequested,
                               boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken,
                               String serverClientId, String hostedDomain,
                               Map<Integer, c.d.b.a.b.a.d.c.a_2> extensions, String accountName) {
        this.c_4 = scopes;
        this.d = account;
        this.e = idTokenRequested;
        this.f = serverAuthCodeRequested;
        this.g = forceCodeForRefreshToken;
        this.h = serverClientId;
        this.i = hostedDomain;
        this.j = extensions;
        this.k_2 = accountName;
    }

    /** A copy of the extensions by type. */
    public static Map<Integer, c.d.b.a.b.a.d.c.a_2> q0(Map<Integer, c.d.b.a.b.a.d.c.a_2> extensions) {
        return new HashMap<>(extensions);
    }
}
