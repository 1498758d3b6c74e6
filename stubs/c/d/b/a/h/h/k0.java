package c.d.b.a.h.h;

/** Stand-in for the games call that unlocks an achievement: recorded, see c_2. */
public class k0 extends c.d.b.a.c.k {
    public final String achievementId;

    public k0(String achievementId) {
        this.achievementId = achievementId;
    }

    @Override
    public Object a(c.d.b.a.c.m.c_2 client) {
        client.record("unlock " + achievementId);
        return null;
    }
}
