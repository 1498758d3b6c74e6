package app.ads;

/** Stand-in for the Amazon ad SDK's load error. */
public class AdError {
   public final ErrorCode code;
   public final String message;

   public AdError(ErrorCode code, String message) {
      this.code = code;
      this.message = message;
   }

   public enum ErrorCode {
      NETWORK_TIMEOUT, NO_FILL, INTERNAL_ERROR, REQUEST_ERROR
   }
}
