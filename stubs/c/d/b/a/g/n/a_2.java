package c.d.b.a.g.n;

/** Stand-in for a Google Play games leaderboard score: s() is the raw score. */
public class a_2 {
    private final long score;

    public a_2(long score) {
        this.score = score;
    }

    public long s() {
        return score;
    }
}
