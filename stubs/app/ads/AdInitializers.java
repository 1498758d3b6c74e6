package app.ads;

import android.content.Context;

/** Stand-in for the Amazon ad SDK's start-up steps: the stand-in has nothing to start. */
public class AdInitializers {
   public static final AdInitializer DEFAULT = new AdInitializer() {
      @Override
      public void initialize(Context context) {
      }
   };
}
