/*
 * Handles completion of a silent sign-in. On success it passes the signed-in GoogleSignInAccount
 * to GameHelper.onConnected; on failure it logs the error and sets the helper's achievements and
 * leaderboards clients to null.
 */
package app.game;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class SignInCallback implements c.d.b.a.k.c_2 {
    public final GameHelper client;

    public SignInCallback(GameHelper client) {
        this.client = client;
    }

    @Override
    public final void a(c.d.b.a.k.g task) {
        final GameHelper gameHelper = this.client;
        // Throws NullPointerException at once if the helper is null.
        gameHelper.getClass();
        if (task.e()) {
            Log.d("Logitile", "signInSilently(): success");
            gameHelper.onConnected((GoogleSignInAccount)task.d());
        } else {
            Log.d("Logitile", "signInSilently(): failure", task.c());
            gameHelper.logDebug("onDisconnected(): disconnected from Google APIs");
            gameHelper.achievementsClient = null;
            gameHelper.leaderboardsClient = null;
        }
    }

}
