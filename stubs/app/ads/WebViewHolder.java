package app.ads;

import android.view.View;

/** Stand-in for the Amazon ad SDK's web view holder: a plain view, since nothing is rendered. */
public class WebViewHolder {
   public final View webView;
   public final Object webUtils = new Object();

   public WebViewHolder(View webView) {
      this.webView = webView;
   }
}
