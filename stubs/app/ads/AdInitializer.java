package app.ads;

import android.content.Context;

/** Stand-in for the Amazon ad SDK's start-up step. */
public interface AdInitializer {
   void initialize(Context context);
}
