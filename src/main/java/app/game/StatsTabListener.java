/*
 * On a stats tab change, maps the checked button id to a tab index, stores it in the game and in
 * preferences under "statsTab", plays a short click, then refills the given table with that tab's
 * level statistics using statsKey.
 */
package app.game;

import android.content.SharedPreferences;
import android.widget.RadioGroup;
import android.widget.TableLayout;

import com.belvomex.liketiles.MainActivity;

public class StatsTabListener implements RadioGroup.OnCheckedChangeListener {
    public final MainActivity activity;
    public final TableLayout table;
    public final String statsKey;

    public StatsTabListener(MainActivity activity, TableLayout table, String statsKey) {
        this.activity = activity;
        this.table = table;
        this.statsKey = statsKey;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int tab = MainActivity.statsTabIndex(activity, checkedId);
        activity.game.statsTab = tab;

        SharedPreferences.Editor editor = activity.game.prefs.edit();
        editor.putInt("statsTab", activity.game.statsTab);
        // apply writes the preference in the background, so the click handler does not wait on
        // storage.
        editor.apply();
        activity.playSound(MainActivity.soundShortClick);
        Statistics tabStats = activity.game.getLevelStats(tab);
        activity.fillTop10Table(table, tabStats, statsKey);
    }
}
