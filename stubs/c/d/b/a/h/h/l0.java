package c.d.b.a.h.h;

/** Stand-in for the games call that increments an achievement: recorded, see c_2. */
public class l0 extends c.d.b.a.c.k {
    public final String achievementId;
    public final int steps;

    public l0(String achievementId, int steps) {
        this.achievementId = achievementId;
        this.steps = steps;
    }

    @Override
    public Object a(c.d.b.a.c.m.c_2 client) {
        // Steps are logged, not added to progress.
        client.record("increment " + achievementId + " " + steps);
        return null;
    }
}
