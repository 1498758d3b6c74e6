package app.ads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the Amazon ad SDK's ad controller: keeps an ad's state; a failed load sets it back to
 * READY_TO_LOAD and tells the callback. Nothing is rendered.
 */
public class AdController {
   public final Context context;
   public Context activityContext;
   public AdControlCallback callback;
   public AdState state = AdState.READY_TO_LOAD;
   public boolean expired;
   public boolean loadRequested;
   public boolean isPrepared;
   public final MetricsCollector metrics = new MetricsCollector();
   public final Logger logger = new LoggerFactory().createLogger("AdController");
   public final Configuration configuration = new Configuration();
   public final ManifestVerifier manifestVerifier = new ManifestVerifier();
   public final PermissionChecker permissionChecker = new PermissionChecker();
   public final InfoStore infoStore = new InfoStore();
   public final AdTimer loadTimer = new AdTimer();
   public final long loadTimeout = 20000L;
   public AdTracker activeTracker;
   public final TrackerRegistry trackerRegistry = new TrackerRegistry();
   public AdData currentAd;
   public final AtomicBoolean renderingStarted = new AtomicBoolean(false);
   public final AtomicBoolean renderingFinished = new AtomicBoolean(false);
   public AdViews adViews;

   public AdController(Context context, AdSize size) {
      this.context = context;
   }

   public AdControlCallback getCallback() {
      return this.callback;
   }

   public AdViews getAdViews() {
      if(this.adViews == null) {
         this.adViews = new AdViews(this.context);
      }

      return this.adViews;
   }

   public void setState(AdState state) {
      this.state = state;
   }

   public boolean isValid() {
      return !AdState.DESTROYED.equals(this.state);
   }

   public boolean isExpired() {
      return this.expired;
   }

   public void setExpired(boolean expired) {
      this.expired = expired;
   }

   public void resetToReady() {
      this.expired = false;
      this.setState(AdState.READY_TO_LOAD);
   }

   public void handleActivityFailure() {
      this.setState(AdState.READY_TO_LOAD);
   }

   public void reset() {
      // nothing was rendered, so there is nothing to clear
   }

   public void onRequestError(String message) {
      this.logger.logFailure(message, null);
      this.adFailed(new AdError(AdError.ErrorCode.REQUEST_ERROR, message));
   }

   public void adFailed(AdError error) {
      this.loadTimer.cancel();
      this.setState(AdState.READY_TO_LOAD);
      this.callback.onAdFailed(error);
   }

   public void loadCreative(String baseUrl, String creative, boolean preload, Runnable onLoaded) {
      // no creative is ever received
   }

   public static class ManifestVerifier {
      public final ActivityChecker activityChecker = new ActivityChecker();
   }

   public static class PermissionChecker {
      public boolean hasInternetPermission(Context context) {
         try {
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null && Arrays.asList(requested).contains(Manifest.permission.INTERNET);
         } catch (PackageManager.NameNotFoundException e) {
            return false;
         }
      }
   }

   public static class InfoStore {
      public final RegistrationInfo registrationInfo = new RegistrationInfo();
      public final DeviceInfo deviceInfo = new DeviceInfo();
   }

   public static class RegistrationInfo {
      // The stand-in asks no server, so any key will do.
      public String appKey = "";

      public String getAppKey() {
         return this.appKey;
      }
   }

   public static class TrackerRegistry {
      public final ArrayList<AdTracker> trackers = new ArrayList<>();
   }

   public static class AdData {
      public String creative;
   }

   public static class AdViews {
      public final WebViewHolder webViewHolder;
      public final CloseHandler closeHandler = new CloseHandler();

      public AdViews(Context context) {
         this.webViewHolder = new WebViewHolder(new View(context));
      }
   }

   public static class CloseHandler {
      public void showClose(boolean show, RelativePosition position) {
         // no ad is shown, so there is no close button
      }
   }
}
