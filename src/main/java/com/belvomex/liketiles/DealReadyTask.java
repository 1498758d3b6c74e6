/*
 * On the UI thread, a finished deal is appended to its level's in-memory cache and saved to
 * SharedPreferences under a key numbered by its cache index, together with the level's new count.
 * Then the activity is told that the level's deal was generated.
 */
package com.belvomex.liketiles;

import android.content.SharedPreferences;
import android.util.Log;

import app.base.text.util.Strings;
import app.game.GameState;
import app.game.TablePair;

import java.util.List;

public class DealReadyTask implements Runnable {
    public final DealGenerator generator;
    public final TablePair deal;
    public final long elapsedMs;

    public DealReadyTask(DealGenerator generator, TablePair deal, long elapsedMs) {
        this.generator = generator;
        this.deal = deal;
        this.elapsedMs = elapsedMs;
    }

    @Override
    public void run() {
        if (generator.activity.destroyed) {
            // Closing
            return;
        }

        if (deal != null) {
            GameState persistence = generator.activity.game;
            List<TablePair> cachedDeals = persistence.generatedDealsByLevel.get(generator.level);
            // The index is read before the add, so the first deal is stored with index 0 while the
            // count becomes 1.
            int index = cachedDeals.size();
            cachedDeals.add(deal);

            SharedPreferences.Editor editor = persistence.prefs.edit();
            String key = Strings.concat("generatedDeals", generator.level);
            persistence.putDeal(key + index + "_", deal, editor);
            editor.putInt(key + "_count", cachedDeals.size());
            editor.apply();

            Log.i("Logitile", "Generated deal in " + elapsedMs + "ms, cached deals: " + generator.activity.game.generatedDealsByLevel.get(generator.level).size());
        }
        // The activity is notified even when the deal is null.
        generator.activity.onDealGenerated(generator.level);
    }
}
