package app.ads;

/** Stand-in for the Amazon ad SDK's server-set status; the stand-in server never blocks. */
public class SdkStatus {
   public static final SdkStatus instance = new SdkStatus();
   public int noRetryTtl;
   public long noRetryUntil;
   public boolean appDisabled;
}
