package c.d.b.a.h.h;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Google Play games leaderboards client: keeps the submitted scores by leaderboard. */
public class g extends c.d.b.a.g.g {
    public final Map<String, Long> scores = new HashMap<>();

    public g(Activity activity, c.d.b.a.g.f.a_2 options) {
    }

    /** Runs a read call: the leaderboards intent (f.a) or a stored score (h). */
    public c.d.b.a.k.g e(c.d.b.a.c.k call) {
        return c(0, call);
    }

    /** Submits a score. */
    public void f(String leaderboardId, long score) {
        // The latest score replaces any earlier one, while Play Games keeps the best.
        scores.put(leaderboardId, score);
        record("submit " + leaderboardId + " " + score);
    }
}
