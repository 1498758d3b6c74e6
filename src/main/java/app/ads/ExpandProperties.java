/*
 * Holds an ad's expand width, height and custom-close setting and converts them to and from JSON.
 * fromJson overwrites a field only when its key is present and not null, so fields missing from
 * the input keep their earlier values. toJson writes the three fields plus a fixed isModal flag,
 * and toString returns that JSON as text.
 */
package app.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpandProperties {
   /**
    * Width and height start at -1 and keep that value until fromJson reads a number for them.
    */
   public int width = -1;
   public int height = -1;
   public boolean useCustomClose = false;
   public final JsonUtils propertyKeys = new JsonUtils();

   public ExpandProperties() {
   }

   public void fromJson(JSONObject json) {
      JsonUtils keys = this.propertyKeys;
      int currentWidth = this.width;
      keys.getClass();
      String key = "width";
      int value;
      if(!json.isNull(key)) {
         // optInt falls back to the current width when the value can't be read as an int, so a
         // string "300" gives 300 while "abc" leaves the width unchanged.
         value = json.optInt(key, currentWidth);
      } else {
         value = currentWidth;
      }

      this.width = value;
      keys = this.propertyKeys;
      int currentHeight = this.height;
      keys.getClass();
      key = "height";
      if(!json.isNull(key)) {
         value = json.optInt(key, currentHeight);
      } else {
         value = currentHeight;
      }

      this.height = value;
      keys = this.propertyKeys;
      boolean currentCustomClose = this.useCustomClose;
      keys.getClass();
      key = "useCustomClose";
      boolean customClose;
      if(!json.isNull(key)) {
         customClose = json.optBoolean(key, currentCustomClose);
      } else {
         customClose = currentCustomClose;
      }

      this.useCustomClose = customClose;
   }

   public JSONObject toJson() {
      JSONObject json = new JSONObject();
      JsonUtils keys = this.propertyKeys;
      int value = this.width;
      keys.getClass();

      // a failed put only leaves that key out
      try {
         json.put("width", value);
      } catch (JSONException e) {
      }

      keys = this.propertyKeys;
      value = this.height;
      keys.getClass();

      try {
         json.put("height", value);
      } catch (JSONException e) {
      }

      keys = this.propertyKeys;
      boolean customClose = this.useCustomClose;
      keys.getClass();

      try {
         json.put("useCustomClose", customClose);
      } catch (JSONException e) {
      }

      keys = this.propertyKeys;
      keys.getClass();

      try {
         // isModal has no field: it is always written as true, and fromJson never reads it.
         json.put("isModal", true);
      } catch (JSONException e) {
      }

      return json;
   }

   @Override
   public String toString() {
      return this.toJson().toString();
   }
}
