/*
 * Builds a Google sign-in client when constructed, then launches the sign-in intent and, once an
 * account is connected, creates the achievements and leaderboards clients that achievement
 * increments go through. The sign-in options are a copy of the default options with some scope
 * adjustments. The success callback starts the returned intent with request code 9002, and the
 * failure callback logs the exception. Call order matters: incrementAchievement does nothing until
 * onConnected has set achievementsClient.
 */
package app.game;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

/**
 * Sign in to Google.
 * 
 */

public class GameHelper implements c.d.b.a.k.e, c.d.b.a.k.d
{
    public boolean debugLogging = true;
    final public c.d.b.a.b.a.d.a_2 signInClient;
    public c.d.b.a.g.a_2 achievementsClient;
    public c.d.b.a.g.g leaderboardsClient;
    public Activity activity;

    public GameHelper(Activity activity)
    {
        this.activity = activity;

        // build the sign-in options from a copy of the default options
        // Start from GoogleSignInOptions.q and copy each field, so the shared default object is
        // never modified.
        GoogleSignInOptions defaultOptions = GoogleSignInOptions.q;

        // Fails fast with a NullPointerException if the default options are absent, before any of
        // their fields is read.
        Objects.requireNonNull(defaultOptions, "null reference");
        // A HashSet keeps each scope once, so adding GoogleSignInOptions.m below when it is
        // already present still leaves a single entry.
        HashSet<Scope> scopes = new HashSet<>(defaultOptions.c_4);
        boolean serverAuthCodeRequested = defaultOptions.f;
        boolean forceCodeForRefreshToken = defaultOptions.g;
        boolean idTokenRequested = defaultOptions.e;
        String serverClientId = defaultOptions.h;
        Account account = defaultOptions.d;
        String hostedDomain    = defaultOptions.i;

        Map<Integer, c.d.b.a.b.a.d.c.a_2> extensions = GoogleSignInOptions.q0(defaultOptions.j);
        String accountName = defaultOptions.k_2;

        // GoogleSignInOptions.n is dropped only when GoogleSignInOptions.o is also present; with o
        // absent the set is left as it was.
        if (scopes.contains(GoogleSignInOptions.o)) {
            Scope scope = GoogleSignInOptions.n;
            if (scopes.contains(scope)) {
                scopes.remove(scope);
            }
        }

        // With an ID token requested, GoogleSignInOptions.m is added when there is no account or
        // the set already holds a scope; with an account and an empty set nothing is added.
        if (idTokenRequested) {
            if (account == null || !scopes.isEmpty()) {
                scopes.add(GoogleSignInOptions.m);
            }
        }

        GoogleSignInOptions options = new GoogleSignInOptions(3, new ArrayList<>(scopes), account, idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, extensions, accountName);
        this.signInClient = new c.d.b.a.b.a.d.a_2(activity, options);
    }

    // the task succeeded: start the returned intent
    @Override
    public void a(Object result)
    {
        Intent intent = (Intent) result;
        logDebug("onSuccess");
        // Request code 9002 lets the activity tell this result apart from the sign-in result,
        // which uses 9001.
        activity.startActivityForResult(intent, 9002);
    }

    // Increment the given achievement by one step.
    public void incrementAchievement(String title)
    {
        // Before onConnected runs there is no client, so the call is logged and dropped rather
        // than queued.
        if (achievementsClient == null) {
            logDebug("incrementAchievement: AchievementsClient is null");
            return;
        }

        logDebug("incrementAchievement: " + title);
        achievementsClient.c(1, c.d.b.a.c.k.I2(new c.d.b.a.h.h.l0(title, 1)));
    }

    /**
     * Check whether a Google account is signed in.
     * @return true if already signed in
     */

    public boolean isSignedIn()
    {
        c.d.b.a.b.a.d.c.p store = c.d.b.a.b.a.d.c.p.b(activity);
        boolean signedIn;
        // store.b is read under the store's lock, and any non-null value counts as signed in.
        synchronized (store) {
            signedIn = store.b != null;
        }
        return signedIn;
    }

    public final void onConnected(GoogleSignInAccount googleSignInAccount) {
        logDebug("onConnected(): connected to Google APIs");

        Activity achievementsActivity = activity;
        c.d.b.a.a.y.b.o0.j(googleSignInAccount, "GoogleSignInAccount must not be null");
        // Two separate builders receive the same account and the same option value, so the
        // achievements and leaderboards clients are configured alike.
        c.d.b.a.g.f.a_2.a_3 achievementsOptionsBuilder = new c.d.b.a.g.f.a_2.a_3(null, null);
        achievementsOptionsBuilder.j = googleSignInAccount;
        achievementsOptionsBuilder.e = 1052947;
        c.d.b.a.g.f.a_2 achievementsOptions = achievementsOptionsBuilder.a();
        achievementsClient = new c.d.b.a.h.h.l(achievementsActivity, achievementsOptions);
        Activity leaderboardsActivity = activity;
        c.d.b.a.a.y.b.o0.j(googleSignInAccount, "GoogleSignInAccount must not be null");
        c.d.b.a.g.f.a_2.a_3 leaderboardsOptionsBuilder = new c.d.b.a.g.f.a_2.a_3(null, null);
        leaderboardsOptionsBuilder.j = googleSignInAccount;
        leaderboardsOptionsBuilder.e = 1052947;
        c.d.b.a.g.f.a_2 leaderboardsOptions = leaderboardsOptionsBuilder.a();
        this.leaderboardsClient = new c.d.b.a.h.h.g(leaderboardsActivity, leaderboardsOptions);

    }

    // get things going: start the sign-in intent that fits this device
    public void startSignIn()
    {
        c.d.b.a.b.a.d.a_2 client = this.signInClient;
        Context context = client.a;
        Intent intent;
        // client.e() is shifted down by one to index the h.a table, whose entry picks one of three
        // intent variants; any value other than 1 or 2 falls through to the no-implementation
        // intent.
        switch (c.d.b.a.b.a.d.h.a[client.e() - 1])
        {
            case 1:
            {
                GoogleSignInOptions options = (GoogleSignInOptions) client.c_4;
                c.d.b.a.b.a.d.c.i.a.a("getFallbackSignInIntent()");
                intent = c.d.b.a.b.a.d.c.i.a(context, options);
                // Case 1 and the default build the same base intent and differ only in the action
                // set on it.
                intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                break;
            }
            case 2:
                intent = c.d.b.a.b.a.d.c.i.a(context, (GoogleSignInOptions) client.c_4);
                break;
            default:
            {
                GoogleSignInOptions options = (GoogleSignInOptions) client.c_4;
                c.d.b.a.b.a.d.c.i.a.a("getNoImplementationSignInIntent()");
                intent = c.d.b.a.b.a.d.c.i.a(context, options);
                intent.setAction("com.google.android.gms.auth.NO_IMPL");
                break;
            }
        }
        // Request code 9001 marks the sign-in result when it returns to the activity.
        activity.startActivityForResult(intent, 9001);
    }

    @Override
    public void b(Exception error) {
        Log.w("Logitile", "onFailure(): " + error.toString());
    }

    /**
     * Output goes to the debug log only while debugLogging is true, which is its initial value.
     */
    public final void logDebug(String message) {
        if (debugLogging)
        {
            Log.d("Logitile", "GameHelper: " + message);
        }
    }
}
