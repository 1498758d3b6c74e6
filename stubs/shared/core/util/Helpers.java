package shared.core.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Amazon ad SDK's shared helpers: the app context and JSON puts. */
public class Helpers {
   public static Context appContextHolder;

   public static void initialize(Context context) {
      appContextHolder = context.getApplicationContext();
   }

   public static void putValue(JSONObject json, String key, String value) {
      try {
         json.put(key, value);
      } catch (JSONException e) {
      }
   }
}
