package app.ads;

/** Stand-in for the Amazon ad SDK's device registration (nothing is registered). */
public class DeviceRegistrar {
   public final Logger logger = new LoggerFactory().createLogger("DeviceRegistrar");
}
