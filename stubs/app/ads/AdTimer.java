package app.ads;

import java.util.Timer;

/** Stand-in for the Amazon ad SDK's load timer. */
public class AdTimer {
   public Timer timer;

   public void cancel() {
      if(this.timer != null) {
         this.timer.cancel();
      }
   }
}
