/*
 * Runs one full-screen ad per instance. It lazily builds an interstitial-sized AdController,
 * checks whether a load may start, runs the per-controller checks, and hands accepted requests to
 * an AdLoader task. getAd is the way in for every other method: on first use it runs the
 * initializer, installs a default listener and tags the metrics as interstitial. The inner
 * InterstitialListener receives controller events and posts load, failure, expiry and dismissal
 * tasks to the main thread. The static isShowing flag, which is cleared when an ad closes, is
 * shared by all instances.
 */
package app.ads;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.webkit.WebViewDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import shared.core.util.Helpers;

public class InterstitialController implements Ad {
   public static final String TAG;
   /**
    * Static, so one flag covers every instance; onAdClosing clears it, and isShowFailed compares
    * it with this instance's adShowing.
    */
   public static final AtomicBoolean isShowing;
   /**
    * Built lazily by getAd. onAdExpired sets it to null, and so does onAdFailed on a network
    * timeout, so the next getAd call creates a new controller.
    */
   public AdController ad;
   public AdListenerExecutor listenerExecutor;
   public boolean adShowing;
   public final AdControllerFactory controllerFactory;
   /**
    * Set when the listener reports expiry and cleared each time loadAd gets past the ready check.
    */
   public final AtomicBoolean adExpired;
   public final AdInitializer adInitializer;
   public final AdListenerExecutorFactory executorFactory;
   public final Context context;
   public final AdLoader adLoader;
   /**
    * Passed to each AdLoadTask; 20000 unless changed.
    */
   public int timeout;
   /**
    * Guards the one-time setup in getAd.
    */
   public boolean initialized;
   public final Logger log;
   public final LoggerFactory logFactory;
   public final InterstitialViewManager viewManager;

   static {
      TAG = "l3";
      isShowing = new AtomicBoolean(false);
   }

   public InterstitialController(Context context) {
      LoggerFactory loggerFactory = new LoggerFactory();
      AdControllerFactory controllerFactory = new AdControllerFactory();
      InterstitialViewManager manager = new InterstitialViewManager();
      AdInitializer initializer = AdInitializers.DEFAULT;
      AdLoader loader = new AdLoader();
      AdListenerExecutorFactory executorFactory = new AdListenerExecutorFactory(loggerFactory);
      this.adShowing = false;
      this.timeout = 20000;
      this.initialized = false;
      this.adExpired = new AtomicBoolean(false);
      this.context = context;
      this.logFactory = loggerFactory;
      this.log = this.logFactory.createLogger(TAG);
      this.executorFactory = executorFactory;
      this.controllerFactory = controllerFactory;
      this.viewManager = manager;
      this.adInitializer = initializer;
      this.adLoader = loader;
      // Helpers is set up from this controller's context only if no holder exists yet.
      if(Helpers.appContextHolder == null) {
         Helpers.initialize(context);
      }
   }

   /**
    * Returns the controller and builds it on demand. The first call also does one-time setup;
    * later calls recreate the controller only when an expiry or a timeout has set it to null.
    */
   public final AdController getAd() {
      if(!this.initialized) {
         // The flag is set before setup runs. markInterstitial calls getMetrics, which calls getAd
         // again, and that inner call skips this block and returns the controller that was just
         // created.
         this.initialized = true;
         this.adInitializer.initialize(this.context.getApplicationContext());
         if(this.listenerExecutor == null) {
            this.setListener(null);
         }

         this.createAd();
         this.markInterstitial();
      }

      if(this.ad == null) {
         this.createAd();
      }

      return this.ad;
   }

   public final MetricsCollector getMetrics() {
      return this.getAd().metrics;
   }

   /**
    * Makes a new interstitial controller and attaches a fresh InterstitialListener as its
    * callback, replacing any previous controller.
    */
   public final void createAd() {
      Context context = this.context;
      AdControllerFactory factory = this.controllerFactory;
      AdSize size = AdSize.INTERSTITIAL;
      factory.getClass();

      AdController created = null;
      try {
         created = new AdController(context, size);
      } catch (IllegalStateException e) {
         // Without a controller the ad can't work, so the failure is passed on.
         throw new IllegalStateException("The interstitial ad controller could not be created", e);
      }

      this.ad = created;
      created.callback = new InterstitialListener();
   }

   /**
    * True only in READY_TO_LOAD; the listener's canLoadAd gives this same answer.
    */
   public boolean isReadyToLoad() {
      return this.getAd().state.equals(AdState.READY_TO_LOAD);
   }

   /**
    * Detects an ad this instance believes is showing while the shared flag says none is (adShowing
    * true, isShowing false). In that case it counts the failure, lets the controller handle it and
    * returns true.
    */
   public boolean isShowFailed() {
      boolean failed;
      if(this.adShowing && !isShowing.get()) {
         failed = true;
      } else {
         failed = false;
      }

      if(failed) {
         this.getMetrics().incrementMetric(Metrics.MetricType.INTERSTITIAL_AD_ACTIVITY_FAILED);
         this.getAd().handleActivityFailure();
      }

      return failed;
   }

   /**
    * Returns true only when a request was accepted. The steps are: handle any failed show, refuse
    * unless ready, honour the server's no-retry window, run the checks on the controller, then run
    * or queue one AdLoadTask.
    */
   public boolean loadAd(AdLoadOptions options) {
      Logger.Level warnLevel = Logger.Level.WARN;
      // Called first so that a failed show is handled before the state is checked.
      this.isShowFailed();
      if(!this.isReadyToLoad()) {
         switch(this.getAd().state) {
         case RENDERED:
            this.log.log(warnLevel, "An interstitial ad is ready to show. Please call showAd() to show the ad before loading another ad.", null);
            break;
         case SHOWING:
            this.log.log(warnLevel, "An interstitial ad is currently showing. Please wait for the user to dismiss the ad before loading an ad.", null);
            break;
         case INVALID:
            // An expired ad is reset and the load tried again; the retry gets past the ready check
            // only if resetToReady left the state at READY_TO_LOAD.
            if(this.getAd().isExpired()) {
               this.getAd().resetToReady();
               return this.loadAd(options);
            }

            this.log.logFailure("An interstitial ad could not be loaded because of an unknown issue with the web views.", null);
            break;
         case DESTROYED:
            this.log.logFailure("An interstitial ad could not be loaded because the view has been destroyed.", null);
            break;
         // Any other state, such as LOADING or RENDERING, is treated as a load already in
         // progress.
         default:
            this.log.log(warnLevel, "An interstitial ad is currently loading. Please wait for the ad to finish loading and showing before loading another ad.", null);
            break;
         }

         return false;
      }

      this.adExpired.set(false);
      AdLoader loader = this.adLoader;
      int timeout = this.timeout;
      // The loader works on arrays of slots, but here there is always exactly one.
      AdSlot[] slots = {new AdSlot(this.getAd(), options)};
      SdkStatus status = loader.sdkStatus;

      // time left before the server allows another request
      int remainingMillis;
      // A window exists only when both the TTL and the deadline are non-zero. Example: a deadline
      // 7500 ms ahead gives remainingMillis 7500; once the deadline has passed, both fields are
      // zeroed so later calls skip this.
      if(status.noRetryTtl != 0 && status.noRetryUntil != 0L) {
         long now = System.currentTimeMillis();
         long until = status.noRetryUntil;
         if(now < until) {
            remainingMillis = (int)(until - now);
         } else {
            status.noRetryTtl = 0;
            status.noRetryUntil = 0L;
            remainingMillis = 0;
         }
      } else {
         remainingMillis = 0;
      }

      boolean blocked;
      if(remainingMillis > 0) {
         // Integer division drops the fraction, so 7500 ms is reported as 7 seconds.
         int seconds = remainingMillis / 1000;
         AdError.ErrorCode code;
         String message;
         // A disabled app gets INTERNAL_ERROR instead of NO_FILL, and its message gives no wait
         // time.
         if(loader.sdkStatus.appDisabled) {
            code = AdError.ErrorCode.INTERNAL_ERROR;
            message = "SDK Message: DISABLED_APP";
         } else {
            message = "SDK Message: no results. Try again in " + seconds + " seconds.";
            code = AdError.ErrorCode.NO_FILL;
         }

         // The slot is failed through the loader without running any controller checks, so this
         // call sets no request flag.
         loader.failAds(new AdError(code, message), new ArrayList<>(Arrays.asList(slots)));
         blocked = true;
      } else {
         blocked = false;
      }

      if(!blocked) {
         Objects.requireNonNull(loader.systemTime);
         // One timestamp starts every latency timer below, so all of them begin at the same
         // instant.
         long nanoTime = System.nanoTime();
         ArrayList<AdSlot> accepted = new ArrayList<>();
         for(AdSlot slot : slots) {
            AdController controller = slot.adController;
            boolean canLoad;
            // Each failed check reports through onRequestError or the logger and leaves the block
            // with canLoad false. Only a slot that passes every check is reset, timed and moved to
            // LOADING.
            check: {
               if(!controller.isValid()) {
                  controller.onRequestError("An ad could not be loaded because the view has been destroyed or was not created properly.");
                  canLoad = false;
                  break check;
               }

               Context controllerContext = controller.activityContext;
               if(controllerContext == null) {
                  controllerContext = controller.context;
               }

               Context applicationContext = controllerContext.getApplicationContext();
               Objects.requireNonNull(controller.manifestVerifier.activityChecker);
               // The result is cached in a shared static, so once the activities are verified,
               // later loads skip reading the package archive.
               ActivityChecker.RequiredActivities required = ActivityChecker.requiredActivities;
               boolean activitiesDeclared;
               if(!required.verified) {
                  HashSet<String> declared = new HashSet<>();
                  try {
                     String packageCodePath = applicationContext.getPackageCodePath();
                     // A null activities array throws inside the try and counts as declared.
                     ActivityInfo[] activities = applicationContext.getPackageManager()
                           .getPackageArchiveInfo(packageCodePath, PackageManager.GET_ACTIVITIES).activities;
                     for(ActivityInfo activity : activities) {
                        declared.add(activity.name);
                     }

                     // If any required activity is missing, verified stays false and the next load
                     // checks the package again.
                     activitiesDeclared = declared.containsAll(required.activityNames);
                     required.verified = activitiesDeclared;
                  } catch (Exception e) {
                     // an unreadable manifest is not treated as a missing activity
                     required.verified = true;
                     activitiesDeclared = true;
                  }
               } else {
                  activitiesDeclared = true;
               }

               if(!activitiesDeclared) {
                  controller.onRequestError("Ads cannot load unless \"com.amazon.device.ads.AdActivity\" is correctly declared as an activity in AndroidManifest.xml. Consult the online documentation for more info.");
                  canLoad = false;
                  break check;
               }

               if(!controller.permissionChecker.hasInternetPermission(controller.context)) {
                  controller.onRequestError("Ads cannot load because the INTERNET permission is missing from the app's manifest.");
                  canLoad = false;
                  break check;
               }

               if(controller.infoStore.registrationInfo.getAppKey() == null) {
                  controller.onRequestError("Can't load an ad because Application Key has not been set. Did you forget to call AdRegistration.setAppKey( ... )?");
                  canLoad = false;
                  break check;
               }

               WebViewHolder holder = controller.getAdViews().webViewHolder;
               Context webViewContext = holder.webView.getContext();
               Objects.requireNonNull(holder.webUtils);
               boolean webViewAvailable;
               try {
                  // An exception from WebViewDatabase.getInstance counts the same as a null
                  // result: no WebView can be used.
                  webViewAvailable = WebViewDatabase.getInstance(webViewContext) != null;
               } catch (Exception e) {
                  webViewAvailable = false;
               }

               if(!webViewAvailable) {
                  Metrics.instance.collector.incrementMetric(Metrics.MetricType.AD_FAILED_UNKNOWN_WEBVIEW_ISSUE);
                  controller.onRequestError("We will be unable to create a WebView for rendering an ad due to an unknown issue with the WebView.");
                  canLoad = false;
                  break check;
               }

               // With the InterstitialListener as callback, this repeats the ready-state check.
               // When it fails, only a RENDERED ad that has already expired may go on.
               if(!controller.getCallback().canLoadAd(false)) {
                  boolean busy;
                  if(controller.state.equals(AdState.RENDERED)) {
                     if(controller.isExpired()) {
                        busy = false;
                     } else {
                        controller.logger.logFailure("An ad is ready to show. Please call showAd() to show the ad before loading another ad.", null);
                        busy = true;
                     }
                  } else {
                     if(controller.state.equals(AdState.EXPANDED)) {
                        controller.logger.logFailure("An ad could not be loaded because another ad is currently expanded.", null);
                     } else {
                        controller.logger.logFailure("An ad is currently loading. Please wait for the ad to finish loading and showing before loading another ad.", null);
                     }

                     busy = true;
                  }

                  if(busy) {
                     canLoad = false;
                     break check;
                  }
               }

               // Clears the previous load: cancels its timeout, stops and forgets any active
               // tracker, and drops the current ad so the new one starts empty.
               if(controller.isValid()) {
                  controller.loadRequested = false;
                  controller.loadTimer.cancel();
                  controller.reset();
                  controller.isPrepared = false;
                  AdTracker tracker = controller.activeTracker;
                  if(tracker != null) {
                     tracker.stop();
                     controller.trackerRegistry.trackers.clear();
                     controller.activeTracker = null;
                  }

                  controller.currentAd = null;
               }

               controller.metrics.startTimerAt(Metrics.MetricType.AD_LATENCY_TOTAL, nanoTime);
               controller.metrics.startTimerAt(Metrics.MetricType.AD_LATENCY_TOTAL_FAILURE, nanoTime);
               controller.metrics.startTimerAt(Metrics.MetricType.AD_LATENCY_TOTAL_SUCCESS, nanoTime);
               controller.metrics.startTimerAt(Metrics.MetricType.AD_LOAD_LATENCY_LOADAD_TO_FETCH_THREAD_REQUEST_START, nanoTime);
               controller.setState(AdState.LOADING);
               controller.renderingStarted.set(false);
               controller.renderingFinished.set(false);
               AdTimer loadTimer = controller.loadTimer;
               // Each load gets a new Timer for its timeout task, which fires after
               // controller.loadTimeout.
               loadTimer.cancel();
               loadTimer.timer = new Timer();
               controller.loadTimer.timer.schedule(new LoadTimeoutTask(controller), controller.loadTimeout);
               DeviceInfo deviceInfo = controller.infoStore.deviceInfo;
               Context loadContext = controller.context;
               WebViewInitializer webViewInitializer = deviceInfo.webViewInitializer;
               // WebView setup is queued on the main thread, where Android requires WebView work
               // to run.
               webViewInitializer.threadRunner.execute(new WebViewInitTask(webViewInitializer, loadContext), ThreadUtils.ExecutionStyle.RUN_ASAP, ThreadUtils.ExecutionThread.MAIN_THREAD);
               // This flag is what loadAd returns at the end.
               controller.loadRequested = true;
               canLoad = true;
            }

            if(canLoad) {
               accepted.add(slot);
            }
         }

         // The task is built even when no slot passed, in which case its accepted list is empty.
         loader.requestContext.configure(loader.requestOptions);
         DeferredTaskQueue queue = loader.taskQueue;
         DeferredTask task = new AdLoadTask(loader, queue, loader.requestContext, timeout, options, accepted);
         // run now when the queue is ready, otherwise wait in it
         if(queue.isReady()) {
            task.execute();
         } else {
            try {
               queue.pending.put(task);
            } catch (InterruptedException e) {
               // If the thread is interrupted the task is dropped: the interrupt is kept and
               // loadAd returns false.
               queue.logger.logConditionally(false, Logger.Level.ERROR, "Interrupted exception while adding listener: %s", new Object[]{e.getMessage()});
               Thread.currentThread().interrupt();
               this.getAd().loadRequested = false;
            }
         }
      }

      // Reads and then clears the flag so the next call starts from false; the result is true when
      // the check path set it and nothing has cleared it since.
      AdController current = this.getAd();
      boolean loadRequested = current.loadRequested;
      current.loadRequested = false;
      return loadRequested;
   }

   /**
    * Sets the prefix "i" that MetricsJsonWriter puts before ad-type-specific keys, and counts one
    * interstitial. getAd calls this once on first setup, and onAdReceived calls it for each ad
    * received.
    */
   public final void markInterstitial() {
      this.getMetrics().adTypePrefix = "i";
      this.getMetrics().incrementMetric(Metrics.MetricType.AD_IS_INTERSTITIAL);
   }

   /**
    * A null listener becomes a logging listener, so listenerExecutor is never null after this call.
    */
   public void setListener(AdEventListener listener) {
      if(listener == null) {
         listener = new LoggingAdListener(TAG);
      }

      AdListenerExecutorFactory factory = this.executorFactory;
      LoggerFactory loggerFactory = factory.loggerFactory;
      Objects.requireNonNull(factory.threadHelper);
      AdListenerExecutor executor = new AdListenerExecutor(listener, loggerFactory);
      executor.callbackRunner = new ExecutorCallback(factory, executor);
      this.listenerExecutor = executor;
   }

   /**
    * Receives the controller's events; each event meant for the listener is posted to the main
    * thread as a task that holds this controller.
    */
   public class InterstitialListener implements AdControlCallback {
      /**
       * Saved by onAdReceived and handed to AdLoadedTask once rendering finishes.
       */
      public AdProperties adProperties;

      @Override
      public int onAdClosing() {
         InterstitialController controller = InterstitialController.this;
         controller.getMetrics().finishTimer(Metrics.MetricType.AD_SHOW_DURATION);
         AdControllerFactory.cachedController = null;
         InterstitialController.isShowing.set(false);
         controller.adShowing = false;
         ThreadUtils.executeOnMainThread(new AdDismissedTask(controller));
         return 1;
      }

      @Override
      public boolean canLoadAd(boolean value) {
         return InterstitialController.this.isReadyToLoad();
      }

      @Override
      public void onAdShown() {
         InterstitialController.this.getMetrics().stopTimer(Metrics.MetricType.AD_LOADED_TO_AD_SHOW_TIME);
      }

      @Override
      public void onAdRendered() {
         ThreadUtils.executeOnMainThread(new AdLoadedTask(InterstitialController.this, this.adProperties));
      }

      @Override
      public void onAdReceived(AdProperties properties) {
         this.adProperties = properties;
         InterstitialController.this.markInterstitial();
         AdController controller = InterstitialController.this.getAd();
         controller.getAdViews().closeHandler.showClose(true, RelativePosition.TOP_RIGHT);
         AdController renderer = InterstitialController.this.getAd();
         if(renderer.isValid()) {
            renderer.setState(AdState.RENDERING);
            long nanoTime = System.nanoTime();
            // One timestamp both ends the fetch-to-render timer and starts the render timer, so no
            // time falls between them.
            renderer.metrics.stopTimerAt(Metrics.MetricType.AD_LOAD_LATENCY_FINALIZE_FETCH_START_TO_RENDER_START, nanoTime);
            renderer.metrics.startTimerAt(Metrics.MetricType.AD_LATENCY_RENDER, nanoTime);
            renderer.renderingStarted.set(true);
            String creative = renderer.currentAd.creative;
            Configuration configuration = renderer.configuration;
            // The base URL comes from the configuration setting, with a built-in fallback when the
            // setting is absent.
            renderer.loadCreative(configuration.settings.getString("config-baseURL", "http://mads.amazon-adsystem.com/"), creative, false, null);
         }
      }

      @Override
      public void onAdFailed(AdError error) {
         if(AdError.ErrorCode.NETWORK_TIMEOUT.equals(error.code)) {
            InterstitialController.this.ad = null;
         }

         ThreadUtils.executeOnMainThread(new AdFailedTask(InterstitialController.this, error));
      }

      @Override
      public void onAdExpired() {
         InterstitialController.this.getMetrics().incrementMetric(Metrics.MetricType.AD_EXPIRED_BEFORE_SHOWING);
         InterstitialController.this.adExpired.set(true);
         InterstitialController controller = InterstitialController.this;
         controller.ad = null;
         ThreadUtils.executeOnMainThread(new AdExpiredTask(controller));
      }

      @Override
      public void onAdEvent(AdEvent event) {
      }
   }
}
