package app.ads;

import java.util.ArrayList;

/** Stand-in for the Amazon ad SDK's loader. */
public class AdLoader {
   public final SdkStatus sdkStatus = SdkStatus.instance;
   public final Object systemTime = new Object();
   public final RequestContext requestContext = new RequestContext();
   public final AdLoadOptions requestOptions = new AdLoadOptions();
   public final DeferredTaskQueue taskQueue = new DeferredTaskQueue();

   public void failAds(AdError error, ArrayList<AdSlot> slots) {
      for(AdSlot slot : slots) {
         slot.adController.adFailed(error);
      }
   }

   public static class RequestContext {
      public void configure(AdLoadOptions options) {
      }
   }
}
