package c.d.b.a.h.h;

/** Stand-in for the games call that loads the player's score: the last one submitted, or none. */
public class h extends c.d.b.a.c.k {
    public final String leaderboardId;

    public h(String leaderboardId, int timeSpan, int collection) {
        // Time span and collection are ignored here.
        this.leaderboardId = leaderboardId;
    }

    @Override
    public Object a(c.d.b.a.c.m.c_2 client) {
        Long score = ((g) client).scores.get(leaderboardId);
        return new c.d.b.a.g.b_2(score == null ? null : new c.d.b.a.g.n.a_2(score));
    }
}
