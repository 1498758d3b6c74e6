package app.ads;

import java.util.ArrayList;

/** Stand-in for the Amazon ad SDK's ad request: no ad is ever found, so every slot gets NO_FILL. */
public class AdLoadTask implements DeferredTask {
   public final AdLoader loader;
   public final ArrayList<AdSlot> slots;

   public AdLoadTask(AdLoader loader, DeferredTaskQueue queue, AdLoader.RequestContext requestContext, int timeout, AdLoadOptions options, ArrayList<AdSlot> slots) {
      this.loader = loader;
      this.slots = slots;
   }

   @Override
   public void execute() {
      this.loader.failAds(new AdError(AdError.ErrorCode.NO_FILL, "No ad was found."), this.slots);
   }
}
