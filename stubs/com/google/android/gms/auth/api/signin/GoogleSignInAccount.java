package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in's account: only a test makes one (see c.d.b.a.b.a.d.c.p). */
public class GoogleSignInAccount {
}
