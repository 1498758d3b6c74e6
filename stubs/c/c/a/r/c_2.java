package c.c.a.r;

/** Stand-in for Chartboost's callback poster. */
public class c_2 {
    /** Tells the delegate that a show at a location failed. */
    public class a_2 implements Runnable {
        public final String location;
        public final c.c.a.h.a_2.b_2 error;

        public a_2(int adType, String location, c.c.a.h.a_2.b_2 error, String reason) {
            this.location = location;
            this.error = error;
        }

        @Override
        public void run() {
            if (c.c.a.t.a != null) {
                c.c.a.t.a.a(location, error);
            }
        }
    }
}
