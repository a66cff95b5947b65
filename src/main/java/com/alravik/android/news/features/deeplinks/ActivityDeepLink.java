/*
 * Resolves an incoming deep link and starts the screen it points to. The intent's data string
 * becomes the url; if DeepLinkUtilities handles it as a Custom Tabs url, the activity just
 * finishes. Otherwise Firebase Dynamic Links looks at the intent, and a resolved link replaces the
 * url. Once remote configuration is available, DeepLinkUtilities turns the url into an Intent,
 * which is launched before this activity finishes; errors go to an error dialog. Both callback
 * classes hold the activity weakly, so a late callback for a collected activity does nothing.
 */
package com.alravik.android.news.features.deeplinks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alravik.android.news.features.base.BaseActivity;
import com.alravik.android.news.features.base.utils.ActivityUpBehavior;
import com.alravik.android.news.features.configuration.ApplicationConfiguration;
import com.alravik.android.utils.MultiLoader;
import com.alravik.android.utils.StringTags;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.lang.ref.WeakReference;

/**
 * Activity that resolves a deep link and launches the matching activity.
 */
public class ActivityDeepLink extends BaseActivity {

    public static final String PREFIX = "appindexing";

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The url is kept in a field because launchDeepLinkIntent reads it later, after the
        // asynchronous lookups, to attach it as an extra.
        url = intent.getDataString();

        if (DeepLinkUtilities.handleCustomTabsUrl(this, url)) {
            // A customTabs url was handled, close this activity
            finish();
        } else {
            // Only non-Custom-Tabs urls reach this lookup; the callback is tied to this activity
            // as its lifecycle owner.
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(intent)
                    .addOnCompleteListener(this, task -> {
                        if (task.isSuccessful() && task.getResult() != null) {
                            final PendingDynamicLinkData link = task.getResult();
                            if (link != null) {
                                final Uri deepLink = link.getLink();
                                if (deepLink != null) {
                                    // A resolved dynamic link overrides the raw data string; on a
                                    // failed task or an empty result the original url is kept.
                                    url = deepLink.toString();
                                }
                            }
                        }
                        // The intent is determined here only when this call returns true;
                        // ConfigListener gets the url as it stands at this point and determines
                        // the intent itself when the loader reports back.
                        if (ApplicationConfiguration.ensureRemoteConfigLoaded(this, false, new ConfigListener(this, url))) {
                            DeepLinkUtilities.determineIntent(getApplicationContext(), url, new DereferenceListener(this));
                        }
                    });
        }
    }

    @Override
    protected ActivityUpBehavior getActivityNavType() {
        return ActivityUpBehavior.BACK;
    }

    @Override
    public void errorDialogFragmentButtonClicked() {
        // The activity is finished before the base class handles the click, so dismissing the
        // error also closes this screen.
        finish();
        super.errorDialogFragmentButtonClicked();
    }

    /**
     * Launches the Intent sent into the method and finishes this activity.
     *
     * @param intent the intent determined for the deep link
     */
    private void launchDeepLinkIntent(Intent intent) {
        // The url read here is the field's current value, so a newer intent delivered through
        // onNewIntent replaces the older url.
        intent.putExtra(StringTags.DEEP_LINK, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The static flag is set before the target starts.
        DeepLinkUtilities.setFromDeepLink(true);
        startActivity(intent);
        finish();
    }

    private void handleError(Exception e) {
        showErrorDialogWithException(e);
    }

    private static class DereferenceListener implements DeepLinkUtilities.ResponseListener {

        WeakReference<ActivityDeepLink> ref;

        DereferenceListener(ActivityDeepLink ref) {
            this.ref = new WeakReference<>(ref);
        }

        @Override
        public void onIntentDetermined(Intent intent) {
            ActivityDeepLink that = ref.get();

            if (that  != null) {
                that.launchDeepLinkIntent(intent);
            }
        }

        @Override
        public void onError(Exception exception) {
            ActivityDeepLink that = ref.get();

            if (that  != null) {
                that.handleError(exception);
            }
        }
    }

    private static class ConfigListener implements MultiLoader.MultiLoaderListener {
        private final WeakReference<ActivityDeepLink> activity;
        private final String url;

        public ConfigListener(ActivityDeepLink activity, String url) {
            this.activity = new WeakReference<>(activity);
            // The url is captured at construction, so later changes to the activity's field do not
            // reach this listener.
            this.url = url;
        }

        @Override
        public void onResponse(MultiLoader loader) {
            final ActivityDeepLink activity = this.activity.get();
            if (activity == null) {
                return;
            }
            DeepLinkUtilities.determineIntent(activity.getApplicationContext(), this.url, new DereferenceListener(activity));
        }

        @Override
        public void onError(MultiLoader loader, Exception exception) {
            final ActivityDeepLink activity = this.activity.get();
            if (activity == null) {
                return;
            }
            // A failed configuration load still goes on to resolve the link, so the user is not
            // left on this screen.
            DeepLinkUtilities.determineIntent(activity.getApplicationContext(), this.url, new DereferenceListener(activity));
        }
    }
}
