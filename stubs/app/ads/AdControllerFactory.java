package app.ads;

/** Stand-in for the Amazon ad SDK's controller factory. */
public class AdControllerFactory {
   public static AdController cachedController;
}
