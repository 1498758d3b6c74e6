package c.c.a.r;

/** Stand-in for Chartboost's show requests. */
public class u {
    /** A show request: no ad is cached, so nothing is shown. */
    public class a_2 implements Runnable {
        public a_2(int adType, String location, String bidResponse, String reason) {
        }

        @Override
        public void run() {
        }
    }
}
