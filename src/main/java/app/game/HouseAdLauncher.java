/*
 * Builds and shows a popup house ad for one of four games, chosen by the shared static
 * MainActivity.houseAdIndex. Each run moves that index and then reads the matching splash image,
 * background, package name and game name from parallel arrays. It inflates the house_ad layout at
 * the main layout's size and wires the install button to InstallClickListener and the exit button
 * to ExitClickListener. It registers the popup with the activity, shows it at the bottom of the
 * window and locks the orientation.
 */
package app.game;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belvomex.liketiles.MainActivity;
import com.belvomex.liketiles.R;

import app.util.LogText;

public class HouseAdLauncher implements Runnable {
    public final MainActivity activity;

    public HouseAdLauncher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        // Throws NullPointerException at once if the activity is null.
        activity.getClass();
        // The four arrays are parallel and indexed by houseAdIndex, so they must all keep four
        // entries to match the rotation bound below.
        int[] splashImages = new int[]{R.drawable.splash_klondike, R.drawable.splash_freecell, R.drawable.splash_spider, R.drawable.splash_sudoku};
        int[] backgrounds = new int[]{R.drawable.background_green_felt, R.drawable.background_green_felt, R.drawable.background_spider, R.drawable.background_blue_paper};
        final String[] packageNames = new String[]{"com.belvomex.klondike", "com.belvomex.freecell", "com.belvomex.spider", "com.belvomex.sudoku"};
        final String[] gameNames = new String[]{"klondike", "freecell", "spider", "sudoku"};
        // Start with a random game, then rotate through the others on each showing
        int index = MainActivity.houseAdIndex;
        // A negative index means no house ad has been shown yet, so DealUtils.randomInt(4) picks
        // the first game.
        if (index < 0) {
            MainActivity.houseAdIndex = DealUtils.randomInt(4);
        } else {
            index++;
            MainActivity.houseAdIndex = index;
            // Wraps after the last entry, so an index of 3 becomes 0 on the next showing instead
            // of 4.
            if (index >= 4) {
                MainActivity.houseAdIndex = 0;
            }
        }
        Log.i("Logitile", LogText.builder("House ad ").append(gameNames[MainActivity.houseAdIndex]).toString());
        // The event name ends in the chosen game's name, e.g. ad_house_full_spider when the index
        // is 2.
        activity.logEvent("ad_house_full_" + gameNames[MainActivity.houseAdIndex]);
        ViewGroup viewGroup = activity.findViewById(R.id.mainLayout);
        View view = activity.getLayoutInflater().inflate(R.layout.house_ad, activity.board, false);
        view.setBackgroundResource(backgrounds[MainActivity.houseAdIndex]);
        // The popup takes the main layout's width and height as they are when this runs, so it
        // covers that layout.
        PopupWindow popupWindow = new PopupWindow(view, viewGroup.getWidth(), viewGroup.getHeight());
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        ImageView imageView = view.findViewById(R.id.houseAdImage);
        imageView.setImageResource(splashImages[MainActivity.houseAdIndex]);
        // Caps the splash image at half the main layout's height.
        imageView.setMaxHeight(viewGroup.getHeight() / 2);
        Button button = view.findViewById(R.id.houseAdInstall);
        // On devices whose manufacturer string is exactly "Amazon", the install button's label is
        // replaced.
        if (AppUtils.isAmazonDevice()) {
            button.setText("Open in Appstore");
        }
        // The install listener reads houseAdIndex when clicked, so the index must not change while
        // this popup is open.
        button.setOnClickListener(new InstallClickListener(activity, gameNames, packageNames, popupWindow));
        view.findViewById(R.id.houseAdExit).setOnClickListener(new ExitClickListener(activity, popupWindow));
        activity.registerPopup(popupWindow);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Keeps the screen in its current orientation while the ad is shown.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }
}
