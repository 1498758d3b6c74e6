package app.ads;

/** Stand-in for the Amazon ad SDK's slot: one ad of a load request. */
public class AdSlot {
   public final AdController adController;

   public AdSlot(AdController adController, AdLoadOptions options) {
      this.adController = adController;
   }
}
