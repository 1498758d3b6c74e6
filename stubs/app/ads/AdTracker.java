package app.ads;

/** Stand-in for the Amazon ad SDK's viewability tracker (none is ever started). */
public class AdTracker {
   public void stop() {
   }
}
