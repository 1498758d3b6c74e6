package app.ads;

/** Stand-in for the Amazon ad SDK's web requests (none is made). */
public class WebRequests {
   public static class JsonBody {
   }
}
