package app.ads;

import java.util.TimerTask;

/** Stand-in for the Amazon ad SDK's load time-out: a load still running fails with NETWORK_TIMEOUT. */
public class LoadTimeoutTask extends TimerTask {
   public final AdController controller;

   public LoadTimeoutTask(AdController controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      if(AdState.LOADING.equals(this.controller.state)) {
         this.controller.adFailed(new AdError(AdError.ErrorCode.NETWORK_TIMEOUT, "The ad load timed out."));
      }
   }
}
