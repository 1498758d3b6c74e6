package app.ads;

/** Stand-in for the Amazon ad SDK's viewability script download: nothing is downloaded. */
public class ViewabilityJsFetchTask implements Runnable {
   public ViewabilityJsFetchTask(ViewabilityJsFetcher fetcher) {
   }

   @Override
   public void run() {
   }
}
