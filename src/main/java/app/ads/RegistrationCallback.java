/*
 * Reports the result of a configuration fetch to a device registration that is waiting on it.
 * Success sets the shared flag, and failure logs a warning instead. Either way the latch is
 * counted down once, so a thread waiting on it is released and can read the flag, which stays
 * false after a failure.
 */
package app.ads;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class RegistrationCallback implements Configuration.ConfigurationListener {
   public final DeviceRegistrar registrar;
   public final AtomicBoolean fetchSucceeded;
   public final CountDownLatch latch;

   public RegistrationCallback(DeviceRegistrar registrar, AtomicBoolean fetchSucceeded, CountDownLatch latch) {
      this.registrar = registrar;
      this.fetchSucceeded = fetchSucceeded;
      this.latch = latch;
   }

   @Override
   public void onConfigLoaded() {
      this.fetchSucceeded.set(true);
      this.latch.countDown();
   }

   @Override
   public void onConfigFailed() {
      this.registrar.logger.log(Logger.Level.WARN, "Configuration fetching failed so device registration will not proceed.", null);
      this.latch.countDown();
   }
}
