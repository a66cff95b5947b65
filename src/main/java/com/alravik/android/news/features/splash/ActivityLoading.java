/*
 * Runs the launch screen. It keeps the system splash visible, checks the intent for a Firebase
 * dynamic link and hands any link to ActivityDeepLink, and otherwise loads remote configuration.
 * Once configuration is ready, either at once or through ConfigRetrievalListener on success or
 * error, configLoaded logs a launch event and proceed opens ActivityNavigation, or ActivityOnBoard
 * if onboarding is not acknowledged. The stopped and proceeding flags, guarded by the instance
 * lock, let proceed start the next screen at most once and never after onStop. Lifecycle callbacks
 * update AutoNavUserHomeTracker, and a restart relaunches the activity.
 */
package com.alravik.android.news.features.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.splashscreen.SplashScreen;

import com.alravik.android.configuration.entities.IabSku;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.euclid_repository.IApiEnvironment;
import com.alravik.android.news.R;
import com.alravik.android.news.features.base.analytics.AnalyticsUtility;
import com.alravik.android.news.features.configuration.ApplicationConfiguration;
import com.alravik.android.news.features.configuration.AutoNavUserHomeTracker;
import com.alravik.android.news.features.configuration.RemoteConfig;
import com.alravik.android.news.features.configuration.entities.atoms.AtomsConfiguration;
import com.alravik.android.news.features.deeplinks.ActivityDeepLink;
import com.alravik.android.news.features.front.ActivityNavigation;
import com.alravik.android.news.features.local_storage.PreferencesManager;
import com.alravik.android.news.features.onboarding.ActivityOnBoard;
import com.alravik.android.news.features.onboarding.OnBoardingView;
import com.alravik.android.news.features.subscriptions.SubscriptionUtility;
import com.alravik.android.news.settings.UpdateDownloadedArticles;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.MultiLoader;
import com.alravik.android.utils.StringTags;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import timber.log.Timber;

@AndroidEntryPoint
public class ActivityLoading extends Hilt_ActivityLoading {

  /**
   * Launch counter value that marks the first launch; a count of 1 while night mode is enabled
   * switches the app to dark mode.
   */
  private static final int FIRST_LOADING_COUNT = 1;
  private static final String LOG_TAG = "ActivityLoading";

  @Inject
  IApiEnvironment apiEnvironment;

  /**
   * Set in onStop and read in proceed, both under this instance's lock, so a config callback that
   * arrives after the activity stopped does not start the next screen.
   */
  private boolean stopped = false;
  /**
   * Set on the first call that gets through proceed, so any later configLoaded call does not open
   * the next screen again.
   */
  private boolean proceeding = false;

  @Override
  @SuppressWarnings({"WeakerAccess", "squid:S2095"})
  public void onCreate(Bundle savedInstanceState) {
    // The condition lambda returns true, so the splash stays on screen until this activity
    // finishes and is replaced.
    SplashScreen.installSplashScreen(this)
            .setKeepOnScreenCondition(() -> true);
    super.onCreate(savedInstanceState);

    FirebaseDynamicLinks.getInstance()
            .getDynamicLink(getIntent())
            .addOnCompleteListener(this, task -> {
              // A failed lookup and an intent with no link both fall through to the normal start,
              // so a dynamic-link error never blocks launch.
              if (task.isSuccessful() && task.getResult() != null && task.getResult().getLink() != null) {
                Uri deepLink = task.getResult().getLink();
                Intent intent = new Intent(getApplicationContext(), ActivityDeepLink.class);
                intent.setData(deepLink);
                startActivity(intent);
                finish();
              } else {
                continueCreate();
              }
            });
  }

  private void continueCreate() {
    RemoteConfig.init(ActivityLoading.this, null);
    // True means the config is already available, and configLoaded runs right here, before the
    // screen size and preferences below are written; otherwise the listener calls configLoaded
    // later.
    if (ApplicationConfiguration.ensureRemoteConfigLoaded(this, false, new ConfigRetrievalListener(this))) {
      configLoaded();
    }
    Timber.tag("DEVICE INFO").d("screenSize: " + getResources().getString(R.string.deviceScreenSize) + ", dpiBucket: " + getResources().getString(R.string.dpiBucket));
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    // Stored from the default display's pixel size, for example 1080 by 2340 on a portrait phone.
    PreferencesManager.setScreenSize(getApplicationContext(), displayMetrics.widthPixels, displayMetrics.heightPixels);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    SubscriptionUtility.coldStart(this);

    PreferencesManager.hasEverStarted(getApplicationContext());
    PreferencesManager.setStickyPaywallMessageDismissed(ActivityLoading.this, false);
  }

  private void configLoaded() {
    ApplicationConfiguration.getAppConfig(getApplicationContext());
    AnalyticsUtility.uaCustomEvent(getApplicationContext(), null, null, "app_launch", null, null);
    proceed();
  }

  @Override
  public void onStart() {
    super.onStart();
    AutoNavUserHomeTracker.update();
  }

  @Override
  public void onPause() {
    super.onPause();
    AutoNavUserHomeTracker.update();
  }

  @Override
  public void onResume() {
    super.onResume();
    AutoNavUserHomeTracker.update();
  }

  @Override
  public void onRestart() {
    super.onRestart();

    // Relaunch this activity from scratch instead of resuming it.
    Intent intent = new Intent(this, getClass());
    // CLEAR_TOP removes activities above an existing instance and NO_ANIMATION hides the
    // transition; the fresh instance starts with stopped set to false again.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
    finish();
  }

  @Override
  public void onStop() {
    synchronized (this) {
      stopped = true;
    }

    AutoNavUserHomeTracker.update();
    super.onStop();
  }

  public synchronized void proceed() {
    // Without the proceeding check, a second call would start a second copy of the next screen.
    if (!stopped && !proceeding) {
      proceeding = true;
      Class clazz = OnBoardingView.isOnBoardingAcknowledged(getApplicationContext()) ?
              ActivityNavigation.class : ActivityOnBoard.class;
      Intent intent = new Intent(this, clazz);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra(StringTags.FROM_INITIAL_LAUNCH, true);
      // Called before the next screen starts, but the article update is only posted here and runs
      // later on the main thread.
      downloadArticlesOnLaunch();
      boolean isNightModeEnabled = ApplicationConfiguration.getAppConfig(this).isNightModeEnabled();
      boolean isFirstLaunch = PreferencesManager.getLaunchCounterAllTime(this) == FIRST_LOADING_COUNT;
      // Both conditions must hold; night mode enabled with a launch counter of 2, for example,
      // leaves the default night mode unchanged.
      if (isNightModeEnabled && isFirstLaunch) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
      }
      startActivity(intent);
      finish();
    }

    // Runs on every call, including calls that the stopped or proceeding check blocks.
    paidTrialEndValidation();
    AnalyticsUtility.trackSubscriptionDuration(this);
  }

  private void paidTrialEndValidation() {
    ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(this);
    List<IabSku> skuList = AtomsConfiguration.INSTANCE.getAccessSkus();
    if (appConfig.isAdjustEnabled(this)) {
      if (com.alravik.android.content.utils.prefs.PreferencesManager.getPaidTrialEnable(this)) {
        // Only the first access SKU is validated, and an empty list skips validation.
        if (!skuList.isEmpty()) {
          SubscriptionManager.validatePaidTrialSubscriptionEnd(skuList.get(0).getSku(), () -> {
            AnalyticsUtility.trackPaidTrialSubmit(this);
            return null;
          });
        }
      }
    }
  }

  private void downloadArticlesOnLaunch() {
    if (PreferencesManager.getOfflineReadingOnLaunch(getApplicationContext())) {
      Timber.tag(LOG_TAG).d("Load articles for offline reading");
      AnalyticsUtility.trackOfflineReadingStartOnLaunch(getApplicationContext());
      Handler handler = new Handler(Looper.getMainLooper());
      Navigation navigation = NewsContent.getNavigation(getApplicationContext(), R.raw.nav_config, null);
      // Posting to the main looper delays the update until the current callback has returned.
      handler.post(new UpdateDownloadedArticles(navigation, getApplicationContext(), null, apiEnvironment));
    }
  }

  @SuppressWarnings("squid:S1118")
  private static class ConfigRetrievalListener implements MultiLoader.MultiLoaderListener {
    /**
     * Weak, so a pending config load does not keep a finished activity in memory; if the reference
     * has been cleared, the callback does nothing.
     */
    private final WeakReference<ActivityLoading> activityLoading;

    private ConfigRetrievalListener(ActivityLoading activityLoadingRef) {
      super();
      this.activityLoading = new WeakReference<>(activityLoadingRef);
    }

    @Override
    public void onResponse(MultiLoader multiLoader) {
      ActivityLoading activity = activityLoading.get();
      if (activity != null) {
        activity.configLoaded();
      }
    }

    @Override
    public void onError(MultiLoader multiLoader, Exception e) {
      ActivityLoading activity = activityLoading.get();
      if (activity != null) {
        // Errors lead to configLoaded as well, so a failed load still goes on to proceed.
        activity.configLoaded();
      }
    }
  }
}
