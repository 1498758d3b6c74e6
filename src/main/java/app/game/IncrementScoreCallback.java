/*
 * Raises the score stored under key by one when a score lookup succeeds. It reads the loaded score
 * from the result and submits that score plus one through the helper's leaderboardsClient, or
 * submits 1 when the result holds no score.
 */
package app.game;

public final class IncrementScoreCallback implements c.d.b.a.k.e {
    public final GameHelper client;
    public final String key;

    public IncrementScoreCallback(GameHelper client, String key) {
        this.client = client;
        this.key = key;
    }

    @Override
    public final void a(Object object) {
        c.d.b.a.g.b_2 data;
        final GameHelper gameHelper = this.client;
        final String key = this.key;
        data = (c.d.b.a.g.b_2)object;
        gameHelper.getClass();
        c.d.b.a.g.n.a_2 score = (c.d.b.a.g.n.a_2)data.a;
        // A null score means the player has none under this key yet, so the first value submitted
        // is 1.
        if (score == null) {
            gameHelper.logDebug("incrementScore: " + key + " first");
            ((c.d.b.a.h.h.g)gameHelper.leaderboardsClient).f(key, 1L);
        } else {
            long oldScore = score.s();
            gameHelper.logDebug("incrementScore: " + key + " old score: " + oldScore);
            ((c.d.b.a.h.h.g)gameHelper.leaderboardsClient).f(key, oldScore + 1L);
        }
    }

}
