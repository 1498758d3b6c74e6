/*
 * Sends taps on the main popup menu to activity actions based on the item's position, and logs the
 * position first. Positions 0 to 8 run from settings to help. Positions 3 and 4 need a sign-in
 * manager. If the user is not signed in, they start sign-in. If the user is signed in, they take a
 * games client from the helper and pass the helper to the task the client returns. Any other
 * position does nothing.
 */
package app.game;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.belvomex.liketiles.MainActivity;

// MAINMENU
public class MainMenuItemClickListener implements AdapterView.OnItemClickListener {

    public final MainActivity activity;

    public MainMenuItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> menuView, View menuItem, int menuItemIndex, long id) {
        Log.d("Logitile", "Popup menu item selected: " + menuItemIndex);
        // The dispatch uses the position alone, so reordering menu entries changes the mapping.
        // This switch covers nine positions, while MenuItemClickListener covers seven and has no
        // leaderboard or achievements slots.
        switch (menuItemIndex) {
            case 8:
                activity.showHelp();
                break;
            case 7:
                activity.rateApp("main");
                break;
            case 6:
                activity.shareMain();
                break;
            case 5:
                activity.showStats();
                break;
            case 4:
                // If there is no sign-in manager, the tap is ignored. If the user is not signed
                // in, the tap only logs an event and starts sign-in.
                if (activity.signInManager == null) return;
                if (!activity.signInManager.isSignedIn()) {
                    if (activity.analytics != null) {
                        activity.analytics.logEvent("open_achievements_sign_in", null);
                    }
                    activity.signInManager.startSignIn();
                } else {
                    if (activity.analytics != null) {
                        activity.analytics.logEvent("open_achievements", null);
                    }
                    GameHelper gameHelper = activity.signInManager;
                    c.d.b.a.g.a_2 client = gameHelper.achievementsClient;
                    // If the helper has no achievements client, the tap ends without any feedback.
                    if (client == null) return;
                    c.d.b.a.k.g task = client.c(0, c.d.b.a.c.k.I2(c.d.b.a.h.h.k.a));
                    task.b(gameHelper);
                    ((c.d.b.a.k.x) task).a(c.d.b.a.k.i.a, gameHelper);
                }
                break;
            case 3:
                if (activity.signInManager == null) return;
                if (!activity.signInManager.isSignedIn()) {
                    if (activity.analytics != null) {
                        activity.analytics.logEvent("open_leaderboard_sign_in", null);
                    }
                    activity.signInManager.startSignIn();
                } else {
                    if (activity.analytics != null) {
                        activity.analytics.logEvent("open_leaderboard", null);
                    }
                    GameHelper gameHelper = activity.signInManager;
                    c.d.b.a.g.g client = gameHelper.leaderboardsClient;
                    // The same silent exit happens when the helper has no leaderboards client.
                    if (client == null) return;
                    c.d.b.a.k.g task = ((c.d.b.a.h.h.g) client).e(c.d.b.a.h.h.f.a);
                    task.b(gameHelper);
                    ((c.d.b.a.k.x) task).a(c.d.b.a.k.i.a, gameHelper);
                }
                break;
            case 2:
                activity.showThemes();
                break;
            case 1:
                activity.showEmojiPicker();
                break;
            case 0:
                activity.showSettings();
                break;
        }
    }
}
