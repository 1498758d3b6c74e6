/*
 * Sends popup menu taps to activity actions based on position, and logs the position first: 0
 * settings, 1 emoji picker, 2 themes, 3 stats, 4 share, 5 rating tagged "main", 6 help. This is
 * the MainMenuItemClickListener mapping without the leaderboard and achievements slots, so stats,
 * share, rating and help are each shifted down by two. Other positions are ignored.
 */
package app.game;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.belvomex.liketiles.MainActivity;

public class MenuItemClickListener implements AdapterView.OnItemClickListener {

    public final MainActivity activity;

    public MenuItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> menuView, View menuItem, int menuItemIndex, long id) {
        Log.d("Logitile", "Popup menu item selected: " + menuItemIndex);
        switch (menuItemIndex) {
            case 6:
                activity.showHelp();
                break;
            case 5:
                activity.rateApp("main");
                break;
            case 4:
                activity.shareMain();
                break;
            case 3:
                activity.showStats();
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
