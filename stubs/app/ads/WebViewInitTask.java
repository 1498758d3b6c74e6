package app.ads;

import android.content.Context;

/** Stand-in for the Amazon ad SDK's web view set-up task: nothing is rendered, so nothing to set up. */
public class WebViewInitTask implements Runnable {
   public WebViewInitTask(WebViewInitializer initializer, Context context) {
   }

   @Override
   public void run() {
   }
}
