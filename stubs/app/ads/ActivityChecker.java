package app.ads;

import java.util.Collections;
import java.util.Set;

/** Stand-in for the Amazon ad SDK's manifest activity check. */
public class ActivityChecker {
   public static final RequiredActivities requiredActivities = new RequiredActivities();

   public static class RequiredActivities {
      public boolean verified;
      // The stand-in shows no ad, so it needs no activity declared.
      public final Set<String> activityNames = Collections.emptySet();
   }
}
