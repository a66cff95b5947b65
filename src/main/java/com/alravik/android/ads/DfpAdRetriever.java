/*
 * Requests one ad for a slot from Google Ad Manager, after an Amazon bid when configured, and with
 * a Criteo bid when a slot size matches a Criteo unit. The constructor resolves layout, sizes and
 * bid settings from AdConfiguration. getAd returns an empty frame and, on the main thread,
 * inflates a ParanoidContainer into it. An Amazon answer and a timeout race to call
 * prepareAdRequest, which builds the view and request once, guarded by
 * haveBegunPreparingAdRequest. Unless the slot is marked not to wait, the request is held until
 * the container first appears on screen. Load results reach weakly held listeners through
 * onAdRetrieved or onAdNotRetrieved.
 */
package com.alravik.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdLoader;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.criteo.publisher.Bid;
import com.criteo.publisher.BidResponseListener;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.model.BannerAdUnit;
import com.alravik.android.ads.ui.ParanoidContainer;
import com.alravik.android.common.ui.view.MetricsKtx;
import com.alravik.android.configuration.entities.AdConfiguration;
import com.alravik.android.configuration.entities.CriteoAdUnit;
import com.alravik.android.configuration.entities.CriteoConfig;
import com.alravik.android.content.gup.entities.GupUser;
import com.alravik.android.subscriptions.SubscriptionRepository;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import tv.teads.adapter.admob.TeadsAdapter;
import tv.teads.sdk.AdOpportunityTrackerView;
import tv.teads.sdk.AdRatio;
import tv.teads.sdk.TeadsMediationSettings;
import tv.teads.sdk.mediation.TeadsAdapterListener;
import tv.teads.sdk.mediation.TeadsHelper;

import static com.alravik.android.analytics.OmnitureTracker.pipeDelimit;
import static com.alravik.android.utils.GeneralUtilities.commaDelimit;
import static com.alravik.android.utils.GeneralUtilities.isNull;
import static java.lang.Math.floor;
import static java.lang.Math.min;

/**
 * Retrieves an Ad for Doubleclick for Publishers (DFP).  Optionally makes a bid request to Amazon first.
 */
public class DfpAdRetriever {
    /**
     * Tag for all debug output here; logTimestamp appends "|AD_TIMING" to it so timing lines can
     * be filtered apart from the rest.
     */
    public static final String LOG_TAG = "ads DfpAdRetriever";

    // Each ad size string maps to an ad_<string> layout file. Sizes without a dedicated layout
    // fall back to the ad_variable_size layout.

    private static final String SIZE_300X250 = "300x250";
    private static final String SIZE_320X50 = "320x50";
    /**
     * Has no layout of its own: the constructor switch falls through from this case to the ad_1x1
     * layout shared with SIZE_1x1.
     */
    private static final String SIZE_1280x1280 = "1280x1280";
    private static final String SIZE_728x90 = "728x90";
    private static final String SIZE_88X31 = "88x31";
    /**
     * Maps to the ad_bc layout in the constructor switch rather than to a layout named after the
     * size.
     */
    private static final String SIZE_2x3 = "2x3";
    private static final String SIZE_300X390 = "300x390";
    private static final String SIZE_1x1 = "1x1";
    private static final String SIZE_VARIABLE = "variable";

    // Size used for the native-article_link ad position
    private static final int POLAR_HEIGHT = 93;
    /**
     * Caps the native-article_link width in dp after the container width is floored; a 1080 px
     * container at density 2.75 is 392.7 dp, floored to 392 and kept since it is under 480, giving
     * a 392x93 ad size.
     */
    private static final int POLAR_MAX_WIDTH = 480;

    /**
     * Wraps a WebView's existing chrome client so the ad page cannot raise JavaScript alert,
     * confirm or prompt dialogs, while most other callbacks go to the wrapped client when one
     * exists and otherwise to the WebChromeClient default.
     */
    private static class JSAlertBlockingClient extends WebChromeClient  {
        /**
         * Chrome client the WebView had before wrapping; it may be null when none was set, and
         * then the base-class defaults run.
         */
        private final WebChromeClient previous;


        public JSAlertBlockingClient(WebChromeClient previous) {
            this.previous = previous;
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            // Cancelling the result and returning true tells the WebView the dialog was handled,
            // so no alert is shown to the user.
            jsResult.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            // For confirm, cancelling reports the dialog as declined, so the page's confirm call
            // sees false.
            jsResult.cancel();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            // For prompt, cancelling makes the page's prompt call receive null, as if the dialog
            // had been dismissed.
            jsPromptResult.cancel();
            return true;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Pattern used by the forwarding overrides below: delegate to the wrapped client if
            // present, otherwise keep the platform default behaviour.
            if (previous != null) {
                previous.onProgressChanged(view, newProgress);
            } else {
                super.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (previous != null) {
                previous.onReceivedTitle(view, title);
            } else {
                super.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (previous != null) {
                previous.onReceivedIcon(view, icon);
            } else {
                super.onReceivedIcon(view, icon);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            if (previous != null) {
                previous.onReceivedTouchIconUrl(view, url, precomposed);
            } else {
                super.onReceivedTouchIconUrl(view, url, precomposed);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (previous != null) {
                previous.onShowCustomView(view, callback);
            } else {
                super.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            if (previous != null) {
                previous.onShowCustomView(view, requestedOrientation, callback);
            } else {
                super.onShowCustomView(view, requestedOrientation, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (previous != null) {
                previous.onHideCustomView();
            } else {
                super.onHideCustomView();
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Window creation is left entirely to the wrapped client or the default, so the
            // wrapper does not change how new windows are handled.
            return previous != null ? previous.onCreateWindow(view, isDialog, isUserGesture, resultMsg) : super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onRequestFocus(WebView view) {
            if (previous != null) {
                previous.onRequestFocus(view);
            } else {
                super.onRequestFocus(view);
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            if (previous != null) {
                previous.onCloseWindow(window);
            } else {
                super.onCloseWindow(window);
            }
        }


        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return previous != null ? previous.onJsBeforeUnload(view, url, message, result) : super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            if (previous != null) {
                previous.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            } else {
                super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (previous != null) {
                previous.onGeolocationPermissionsShowPrompt(origin, callback);
            } else {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (previous != null) {
                previous.onGeolocationPermissionsHidePrompt();
            } else {
                super.onGeolocationPermissionsHidePrompt();
            }
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (previous != null) {
                previous.onPermissionRequest(request);
            } else {
                super.onPermissionRequest(request);
            }
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            if (previous != null) {
                previous.onPermissionRequestCanceled(request);
            } else {
                super.onPermissionRequestCanceled(request);
            }
        }

        @Override
        public boolean onJsTimeout() {
            return previous != null ? previous.onJsTimeout() : super.onJsTimeout();
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            // Unlike its neighbours, this console overload calls the wrapped client and then the
            // default as well.
            if (previous != null) {
                previous.onConsoleMessage(message, lineNumber, sourceID);
            }
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return previous != null ? previous.onConsoleMessage(consoleMessage): super.onConsoleMessage(consoleMessage);

        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            if (previous != null) {
                previous.getDefaultVideoPoster();
            }
            return super.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return previous != null ? previous.getVideoLoadingProgressView() : super.getVideoLoadingProgressView();
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            if (previous != null) {
                previous.getVisitedHistory(callback);
            } else {
                super.getVisitedHistory(callback);
            }
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return previous != null ? previous.onShowFileChooser(webView, filePathCallback, fileChooserParams) : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    /**
     * Hilt entry point through which the constructor reaches the singleton SubscriptionRepository
     * by way of the application context.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface SubscriptionRepositoryEntryPoint {
        SubscriptionRepository getSubscriptionRepository();
    }

    /**
     * Receives the ad view's load results; a successful load is dropped while collapsed is true,
     * but every failure goes to onAdNotRetrieved.
     */
    private class DfpAdListenerImpl extends AdListener {
        @Override
        public void onAdLoaded() {
            if (!collapsed) {
                onAdRetrieved();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            Log.d(LOG_TAG, "Ad failed to load: " + error);
            onAdNotRetrieved();
        }
    }

    private final Context context;
    private final AdConfiguration adConfig;
    /**
     * Layout size key from the position config; it stays null when no position sizes are found and
     * is used for the layout switch and log lines.
     */
    private String sizeString;
    /**
     * Public flag read by onAdLoaded; while it is true, a completed load neither runs
     * onAdRetrieved nor reaches the request listener.
     */
    public boolean collapsed = false;

    private final String adId;
    private final String cst;
    /**
     * Random UUID for this retriever, paired with adId in logs and timing lines so repeated
     * requests for one slot can be told apart.
     */
    private final String requestGuid;
    /**
     * Ad unit and sizes looked up once for this slot; getAdOnMainThread shows nothing when it has
     * no sizes.
     */
    private final AdUtility.AdDetails adDetails;
    private final String logString;

    /**
     * Weak so this object does not keep the ad view alive; once the view is collected, pause,
     * resume and cancelAdRequest do nothing and getAdView returns null.
     */
    private WeakReference<AdManagerAdView> adViewRef;
    /**
     * Listeners are held weakly, so callers must keep their own strong reference or the callbacks
     * are skipped without notice.
     */
    private final WeakReference<AdUtility.AdRequestListener> adRequestListenerRef;
    private final WeakReference<AdUtility.AdInteractionListener> adInteractionListenerRef;


    /**
     * Request built in prepareAdRequest and reused when the screen listener later calls
     * makeAdRequest.
     */
    private AdManagerAdRequest adReq;
    /**
     * Taken from AdParams and passed on to each container init and to the app event listener.
     */
    private int adCount;

    /**
     * Rebuilt rather than mutated: the constructor adds device type and position, and
     * prepareAdRequest may add a category value.
     */
    private AdParams adParams;

    /**
     * Delay, counted from the bid setup, after which the timeout runnable prepares the ad request
     * without an Amazon bid.
     */
    private final int amazonTimeoutInMillis;


    // Amazon A9
    private String a9SlotUuid;
    /**
     * Bid size parsed from the A9 size string, e.g. "320x50" gives 320 and 50; the values are only
     * used while a9SlotUuid is non-null.
     */
    private int a9Width;
    private int a9Height;
    /**
     * Weak reference to the inflated container, set in getAdOnMainThread before the timeout or any
     * Amazon callback can read it.
     */
    private WeakReference<ParanoidContainer> outerContainerRef;

    /**
     * Amazon response handed to prepareAdRequest; when non-null, setupAdRequestBuilder starts from
     * the Amazon-built builder instead of a plain one.
     */
    private DTBAdResponse a9Response;

    /**
     * Time of the previous logTimestamp call; it is zero until the first call, so the first logged
     * duration equals the full current epoch time in milliseconds.
     */
    private long lastTimestamp;
    /**
     * Criteo units from config; they stay null when no CriteoConfig was given, which skips Criteo
     * bidding in makeAdRequest.
     */
    private List<CriteoAdUnit> criteoAdUnits;

    /**
     * Zero means no position sizes were found, and getAdOnMainThread then returns no ad at all.
     */
    private int layoutResource = 0;
    /**
     * Set on the container's first on-screen event, or at once when doNotWaitForOnScreen is true;
     * prepareAdRequest reads it to decide between requesting now and deferring.
     */
    private boolean isRequestAuthorized = false;
    private boolean isFlexible = false;
    /**
     * Once-only guard for prepareAdRequest, shared by the timeout and the Amazon callbacks; only
     * RequestInitiatingScreenEventListener resets it, to rebuild a lost view.
     */
    private boolean haveBegunPreparingAdRequest = false;

    /**
     * When true, the request is not held for visibility, the view uses manual impressions, and the
     * container gets ParamountScreenEventListener to record them.
     */
    private boolean doNotWaitForOnScreen = false;
    /**
     * Applied twice when set: as a comma-joined category value in AdParams and as separate
     * category exclusions on the request builder.
     */
    private List<String> categoryExclusions;
    private final SubscriptionRepository subscriptionRepository;
    /**
     * Created anew on each setupAdRequestBuilder call on the non-Amazon path when Teads settings
     * exist.
     */
    private TeadsAdapterListener teadsListener;
    /**
     * Set only through getAd(Builder); while it is null, no Teads extras are added to requests.
     */
    private TeadsMediationSettings.Builder teadsAdSettingsBuilder;

    /**
     * DfpAdRetriever constructor.
     *
     * @param context A context from which this is constructed.
     * @param adId The slot id that identifies this ad position.
     * @param cst The page's content source type.
     * @param adRequestListener A listener that gets called when the ad is or is not retrieved.
     * @param adInteractionListener A listener for ad interaction events.
     * @param logString String used for analytics.
     * @param criteoConfig config for Criteo Ads
     */
    public DfpAdRetriever(Context context,
                          AdConfiguration adConfiguration,
                          String adId,
                          String cst,
                          AdParams adParams,
                          AdUtility.AdRequestListener adRequestListener,
                          AdUtility.AdInteractionListener adInteractionListener,
                          String logString,
                          CriteoConfig criteoConfig) {
        this.context = context;
        this.cst = cst;
        this.adRequestListenerRef = new WeakReference<>(adRequestListener);
        this.adInteractionListenerRef = new WeakReference<>(adInteractionListener);
        this.adId = adId;
        this.logString = logString;
        this.adCount = adParams.getAdCount();

        this.amazonTimeoutInMillis = adConfiguration.getAmazonTimeoutInMillis();
        this.adConfig = adConfiguration;
        // Fetched from the Hilt singleton graph through the application, because this object is
        // created with new rather than injected.
        subscriptionRepository = EntryPointAccessors.fromApplication(context, SubscriptionRepositoryEntryPoint.class).getSubscriptionRepository();

        if(criteoConfig != null) {
            this.criteoAdUnits = criteoConfig.getUnits();
        }

        // If no position sizes exist, layoutResource stays 0 and the position stays UNKNOWN, so
        // getAd later yields an empty frame.
        AdConfiguration.DeviceBucket adBucket = AdUtility.getAdBucket(context, adConfig);
        AdConfiguration.DeviceBucket.PositionSizes adPositionSizes = AdUtility.getAdPositionSizes(context, adConfig, adId);
        String dfpPosition = "UNKNOWN";
        if (adPositionSizes != null) {
            isFlexible = adPositionSizes.getCanFlex();
            doNotWaitForOnScreen = adPositionSizes.getDoNotWaitForOnScreen();
            sizeString = adPositionSizes.getAdLayout();

            // Picks the layout by size key; e.g. "1280x1280" falls through to ad_1x1, and any key
            // without a case, such as "300x390" or "variable", gets ad_variable_size.
            switch (sizeString) {
                case SIZE_300X250:
                    layoutResource = R.layout.ad_300x250;
                    break;
                case SIZE_88X31:
                    layoutResource = R.layout.ad_88x31;
                    break;
                case SIZE_320X50:
                    layoutResource = R.layout.ad_320x50;
                    break;
                case SIZE_1280x1280:
                case SIZE_1x1:
                    layoutResource = R.layout.ad_1x1;
                    break;
                case SIZE_2x3:
                    layoutResource = R.layout.ad_bc;
                    break;
                case SIZE_728x90:
                    layoutResource = R.layout.ad_728x90;
                    break;
                default:
                    layoutResource = R.layout.ad_variable_size;
                    break;
            }

            this.a9SlotUuid = adPositionSizes.getA9SlotUuid();
            // An A9 slot enables the Amazon bid, but its size must parse as WIDTHxHEIGHT; a null
            // size, a missing "x" (sizeParts[1] out of range) or a non-numeric part clears the
            // slot so no bid is made.
            if(!isNull(this.a9SlotUuid)) {
                try {
                    String a9size = adPositionSizes.getA9Size();
                    String [] sizeParts = a9size.split("x");
                    a9Width = Integer.parseInt(sizeParts[0]);
                    a9Height = Integer.parseInt(sizeParts[1]);
                } catch (Exception e) {
                    a9SlotUuid = null;
                }
            }
            // The configured DFP position is resolved through AdUtility and then stored as the
            // position ad parameter below.
            dfpPosition = AdUtility.getProductAndUnit(this.context, adConfig, adPositionSizes.getDfpPosition());
        }
        // Copies the caller's params, adding the device type from the device bucket and the
        // resolved position.
        this.adParams = new AdParams
                .MutableBuilder(adParams)
                .setDeviceType(adBucket.getDeviceType())
                .setPosition(dfpPosition)
                .build();

        this.adDetails = AdUtility.getBannerAd(this.context, this.adConfig, this.cst, this.adId);

        this.requestGuid = UUID.randomUUID().toString();

        Log.d(LOG_TAG, "Ads: Ad " + this.adId + "|" + requestGuid + " size " + sizeString + " constructed.");
    }

    public void setCategoryExclusions(List<String> categoryExclusions){
        this.categoryExclusions = categoryExclusions;
    }

    /**
     * Returns null both before prepareAdRequest has built a view and after that view has been
     * collected.
     */
    public AdManagerAdView getAdView() {
        if (adViewRef == null) return null;
        return adViewRef.get();
    }

    /**
     * Gets the Ad contained by this DfpAdRetriever.
     *
     * @return An AdView hierarchy.
     */
    public View getAd(TeadsMediationSettings.Builder teadsAdSettingsBuilder) {
        // Stores the Teads builder for setupAdRequestBuilder, then starts the same flow as
        // getAd().
        this.teadsAdSettingsBuilder = teadsAdSettingsBuilder;
        return getAd();
    }

    public View getAd() {
        // Need to do a runnable to do inflation on the main thread...put everything that uses "view"
        // or "container" in the runnable, so they will have been initialized.
        final FrameLayout outerFrame = new FrameLayout(context);
        // The empty frame is returned at once; the container is added later, when the posted
        // runnable runs on the main looper, even if getAd is already called on the main thread.
        outerFrame.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A null result, for example when there is no layout or no sizes, leaves the frame
                // empty and notifies no listener.
                View ad = getAdOnMainThread(outerFrame);
                if (ad != null) {
                    outerFrame.addView(ad);
                }
            }
        };
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
        return outerFrame;
    }

    /**
     * Inflates the slot layout as a ParanoidContainer, sets up on-screen authorization, then
     * starts either the Amazon bid or request preparation.
     */
    private View getAdOnMainThread(@NonNull ViewGroup parent) {

        if(layoutResource == 0 || !adDetails.hasAdSizes()) {
            return null;
        }

        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return null;
            }

            // Passing false uses parent only for layout params; the container is attached by
            // getAd's runnable once this method returns it.
            ParanoidContainer container = (ParanoidContainer) inflater.inflate(layoutResource, parent, false);

            // Without the wait, authorization is granted now; otherwise the first on-screen event
            // sets isRequestAuthorized through RequestAuthorizingScreenEventListener.
            if(doNotWaitForOnScreen) {
                isRequestAuthorized = true;
            } else {
                container.init(new RequestAuthorizingScreenEventListener(this), adId, adDetails.getAdUnit(), adCount);
            }
            // Set before either branch, so the timeout and the Amazon callbacks can find the
            // container.
            outerContainerRef = new WeakReference<>(container);

            // A null or empty slot skips Amazon and prepares the request right away with no bid.
            if(isNull(a9SlotUuid) || a9SlotUuid.isEmpty()) {
                prepareAdRequest(container, null);
            } else {
                makeAmazonBidRequest();
            }

            return container;
        } catch (InflateException | OutOfMemoryError ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the content URL as a custom attribute and the privacy string as us_privacy pub settings
     * before building a one-size bid request.
     */
    private void makeAmazonBidRequest() {
        AdRegistration.addCustomAttribute("contentURL", adParams.getContentUrl());

        JSONObject publisherName = new JSONObject();
        String privacyString = ConsentService.getPrivacyString(context);
        try {
            // If put fails, the error is printed and the size goes out with an empty settings
            // object.
            publisherName.put("us_privacy", privacyString);
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }
        DTBAdSize dtbAdSize = new DTBAdSize(a9Width, a9Height, a9SlotUuid);
        dtbAdSize.setPubSettings(publisherName);

        // Set up and submit an ad request to Amazon on a background thread
        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(dtbAdSize);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        // A new handler thread is started for every bid request, and it quits once the bid request has run.
        HandlerThread dataLoadThread = new HandlerThread("loadAdThread");
        dataLoadThread.start();
        // getLooper blocks until the started thread has a looper, so this handler is bound to the
        // new thread.
        Handler loadHandler = new Handler(dataLoadThread.getLooper());

        // A timeout on the main thread makes sure the DFP request is prepared even if Amazon never answers.
        // Whichever of the timeout and the Amazon response comes first prepares the request.
        AmazonTimeoutRunnable amazonTimeoutRunnable = new AmazonTimeoutRunnable(this);
        LoadAmazonDataRunnable loadAmazonDataRunnable = new LoadAmazonDataRunnable(this, loader);
        // The timeout starts counting here, before the bid runnable has run, so any delay in
        // starting the thread uses up Amazon's time.
        mainHandler.postDelayed(amazonTimeoutRunnable, amazonTimeoutInMillis);
        loadHandler.post(loadAmazonDataRunnable);
        // quitSafely still delivers messages that are already queued, so the posted bid runnable
        // runs before the thread ends.
        dataLoadThread.quitSafely();
    }

    /**
     * Runs on the main thread after amazonTimeoutInMillis, even when Amazon answered first; in
     * that case it only logs "done", because prepareAdRequest returns at its guard.
     */
    static private class AmazonTimeoutRunnable implements Runnable {
        private final WeakReference<DfpAdRetriever> dfpAdRetrieverRef;

        AmazonTimeoutRunnable(DfpAdRetriever dfpAdRetriever) {
            this.dfpAdRetrieverRef = new WeakReference<>(dfpAdRetriever);
        }

        @Override
        public void run() {
            DfpAdRetriever dfpAdRetriever = dfpAdRetrieverRef.get();
            // The weak reference lets a discarded retriever be collected while the timeout is
            // pending, and then nothing happens.
            if (dfpAdRetriever == null) return;

            // If the container is gone, the timeout prepares no request at all.
            if (dfpAdRetriever.outerContainerRef.get() != null) {
                if (!dfpAdRetriever.haveBegunPreparingAdRequest) {
                    dfpAdRetriever.logTimestamp("AMAZON_REQUEST_TIMEOUT");
                }
                String carryOn = (dfpAdRetriever.haveBegunPreparingAdRequest ? "done" : "CONTINUING AFTER TIMEOUT");
                Log.d(LOG_TAG, "Amazon timeout for " + dfpAdRetriever.adDetails.getAdUnit() + " - "+ carryOn);
                dfpAdRetriever.prepareAdRequest(dfpAdRetriever.outerContainerRef.get(), null);
            }
        }
    }

    /**
     * Runs on the temporary handler thread and starts the Amazon load; both outcomes are posted to
     * the main thread, where they are queued in order with the timeout.
     */
    static private class LoadAmazonDataRunnable implements Runnable {
        private final WeakReference<DfpAdRetriever> retrieverRef;
        private final DTBAdLoader adLoader;

        LoadAmazonDataRunnable(DfpAdRetriever retriever, DTBAdLoader adLoader) {
            this.retrieverRef = new WeakReference<>(retriever);
            this.adLoader = adLoader;
        }

        @Override
        public void run() {
            DfpAdRetriever retriever = retrieverRef.get();
            if (retriever == null) return;
            retriever.logTimestamp("AMAZON_REQUEST_BEGIN");
            adLoader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    DfpAdRetriever retriever = retrieverRef.get();
                    if (retriever == null) return;
                    // Hop onto the main thread to prepare the DFP request
                    Runnable mainRunnable = () -> {
                        retriever.logTimestamp("AMAZON_REQUEST_FAIL");
                        // DONE AFTER TIMEOUT means the timeout already prepared a request; the
                        // call below then returns at its guard and this outcome changes nothing.
                        String carryOn = (retriever.haveBegunPreparingAdRequest ? "DONE AFTER TIMEOUT" : "continuing");
                        Log.d(LOG_TAG, "Amazon error for " + retriever.adDetails.getAdUnit() + " - " + carryOn);
                        // A failure still goes ahead without an Amazon response, so the slot gets
                        // a plain request.
                        retriever.prepareAdRequest(retriever.outerContainerRef.get(), null);
                    };
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(mainRunnable);
                }

                @Override
                public void onSuccess(DTBAdResponse response) {
                    DfpAdRetriever retriever = retrieverRef.get();
                    if (retriever == null) return;
                    // Hop onto the main thread to prepare the DFP request
                    Runnable mainRunnable = () -> {
                        retriever.logTimestamp("AMAZON_REQUEST_SUCCEED");
                        String carryOn = (retriever.haveBegunPreparingAdRequest ? "DONE AFTER TIMEOUT" : "continuing");
                        Log.d(LOG_TAG, "Amazon SUCCESS for " + retriever.adDetails.getAdUnit() + " - " + carryOn);
                        // The container may be gone by now; with a null container and no
                        // doNotWaitForOnScreen, prepareAdRequest requests at once with the view
                        // left unattached.
                        retriever.prepareAdRequest(retriever.outerContainerRef.get(), response);
                    };
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(mainRunnable);
                }
            });
        }
    }

    /**
     * Builds the ad view and request once per retriever, whichever caller comes first, then
     * requests now or defers to the container's first on-screen event;
     * RequestInitiatingScreenEventListener may reset the guard to run it again.
     */
    private void prepareAdRequest(ParanoidContainer container, DTBAdResponse response) {
        if (this.haveBegunPreparingAdRequest) {
            // Whatever happens, only prepare one of these, no matter how many calls or threads stack up
            return;
        }
        // The flag is set before any work, so an exception below still blocks later attempts.
        this.haveBegunPreparingAdRequest = true;
        this.a9Response = response;

        try {
            final AdManagerAdView adView = new AdManagerAdView(context);
            // Children of the ad view, such as its WebView, cannot take focus.
            adView.setDescendantFocusability(AdManagerAdView.FOCUS_BLOCK_DESCENDANTS);
            adView.setAdSizes(adDetails.getAdSizes());
            adView.setAdUnitId(adDetails.getAdUnit());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(layoutParams);
            adView.setAdListener(new DfpAdListenerImpl());
            // Manual impressions follow doNotWaitForOnScreen, and ParamountScreenEventListener
            // then counts the impression through recordManualImpression.
            adView.setManualImpressionsEnabled(doNotWaitForOnScreen);
            adView.setAppEventListener(new AdUtility.AlravikAppEventListener(adInteractionListenerRef, new WeakReference<>(this), adCount));
            this.adViewRef = new WeakReference<>(adView);

            if (doNotWaitForOnScreen) {
                // On the no-wait path, the container's screen listener counts the impression
                // instead of gating the request.
                container.init(new ParamountScreenEventListener(adView), adId, adDetails.getAdUnit(), adCount);
            }

            // e.g. exclusions ["a", "b"] are joined by commaDelimit into one category value, while
            // the same list also reaches the builder as separate exclusions.
            if(this.categoryExclusions != null && !this.categoryExclusions.isEmpty()) {
                String catExclString = commaDelimit(this.categoryExclusions.toArray(new String[0]));
                this.adParams = new AdParams.MutableBuilder(adParams).setCategoryValue(catExclString).build();
            }

            AdManagerAdRequest.Builder builder = setupAdRequestBuilder();
            this.adReq = builder.build();

            // A null container means the outer container was collected, so the request goes out
            // now with nowhere to attach the view.
            if (container == null) {
                this.makeAdRequest(adView, this.adReq);
            } else {
                // Wait until the ad is on screen before requesting, unless already authorized
                if (!isRequestAuthorized) {
                    // Not yet authorized: a second screen listener makes the request on first
                    // visibility and keeps the Amazon response in case the view must be rebuilt.
                    container.init(new RequestInitiatingScreenEventListener(this, adView, response), adId, adDetails.getAdUnit(), adCount);
                } else {
                    makeAdRequest(adView, this.adReq);
                }
                // Clears whatever adViewContainer held, which matters when the screen listener
                // rebuilds the view into the same container.
                ViewGroup adViewContainer = container.findViewById(R.id.adViewContainer);
                adViewContainer.removeAllViews();
                adViewContainer.addView(adView);
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Ads: delivery error", ex);
        }
    }

    /**
     * Builds a fresh builder from the current params on each call; prepareAdRequest calls it once,
     * and makeAdRequest's Criteo path calls it again.
     */
    private AdManagerAdRequest.Builder setupAdRequestBuilder() {
        Bundle extras = this.adParams.getAdExtrasAsBundle();
        AdUtility.logExtras(extras, adId, requestGuid);

        AdManagerAdRequest.Builder builder;
        // Amazon path: the builder comes from the Amazon response, and only String extras are
        // copied as custom targeting, since Bundle.getString returns null for other value types;
        // the AdMob extras bundle and Teads settings are not added here.
        if(a9Response != null) {
            // Add the Amazon Response to the DFP Request as a custom extra
            builder = DTBAdUtil.INSTANCE.createAdManagerAdRequestBuilder(
                    a9Response
            );
            for(String key: extras.keySet()) {
                if(extras.getString(key) != null) {
                    builder.addCustomTargeting(key, Objects.requireNonNull(extras.getString(key)));
                }
            }
        } else {
            builder = new AdManagerAdRequest.Builder();
            // When DFP consent is denied, both a shared preference and an extras flag are set to 1
            // before the extras bundle is attached.
            if (ConsentService.authorizationStatus(context, ConsentService.DFP_ID) == ConsentService.DENIED) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("gad_rdp", 1).apply();
                extras.putInt("rdp", 1);
            }
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

            if(teadsAdSettingsBuilder != null) {
                // create Teads Mediation Listener object (AdRatioListener and AdOpportunityListener)
                teadsListener = new TeadsAdapterListener() {

                    @Override
                    public void onRatioUpdated(@NonNull AdRatio adRatio) {
                        AdManagerAdView adView = getAdView();
                        if (adView != null) {
                            // Waits for the next layout pass so the measured width is known, then
                            // removes itself so it runs once per ratio update.
                            adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    Log.d(LOG_TAG, "onRatioUpdated: teads");
                                    ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
                                    // Height is derived from the ratio at the current measured
                                    // width, and the width is pinned to that same measured value.
                                    int height = adRatio.calculateHeight(adView.getMeasuredWidth());
                                    layoutParams.height = height;
                                    int width = adView.getMeasuredWidth();
                                    layoutParams.width = width;
                                    adView.setLayoutParams(layoutParams);

                                    Log.d(LOG_TAG, "onRatioUpdated: teads " + width + " " + height);
                                }
                            });
                        }
                    }

                    @Override
                    public void adOpportunityTrackerView(@NonNull AdOpportunityTrackerView adOpportunityView) {
                        AdManagerAdView adView = getAdView();
                        if (adView != null) {
                            adView.addView(adOpportunityView);
                        }
                    }
                };

                // The integer key links the registered listener to this request's Teads settings;
                // each call attaches a new listener.
                int listenerKey = TeadsHelper.attachListener(teadsListener);
                teadsAdSettingsBuilder.setMediationListenerKey(listenerKey);
                teadsAdSettingsBuilder.setUsPrivacy(ConsentService.getPrivacyString(context));

                builder.addNetworkExtrasBundle(TeadsAdapter.class, teadsAdSettingsBuilder.build().toBundle());
            }
        }

        // Reads the current user value at build time; its anonymous id becomes the
        // publisher-provided id when present.
        GupUser gupUser = subscriptionRepository.getGupUser().getValue();
        if(gupUser != null && gupUser.getAnonymousId() != null) {
            builder.setPublisherProvidedId(gupUser.getAnonymousId());
        }

        if(this.categoryExclusions != null) {
            for(String exclusionCategory: categoryExclusions) {
                builder.addCategoryExclusion(exclusionCategory);
            }
        }

        // The content URL is skipped when isNull reports none.
        if(!isNull(adParams.getContentUrl())){
            builder.setContentUrl(adParams.getContentUrl());
        }
        return builder;
    }

    /**
     * Starts the actual load, first fetching a Criteo bid when a Criteo unit shares a size with
     * the slot; the native-article_link slot is then resized to the container width.
     */
    private void makeAdRequest(final AdManagerAdView adView, AdManagerAdRequest dfpRequest) {
        if (adView != null) {
            logTimestamp("DFP_REQUEST_BEGIN");
            AdUtility.logAdRequest(adDetails, logString, adId, cst);
            CriteoAdUnit matchingCriteoAdUnit = null;
            // Picks the first unit in config order that matches any slot size exactly; e.g. slot
            // sizes 300x250 and 320x50 with units 728x90 then 320x50 choose the 320x50 unit, and
            // the two breaks leave both loops.
            if(criteoAdUnits != null && adDetails.getAdSizes() != null) {
                for(CriteoAdUnit criteoAdUnit: criteoAdUnits) {
                    for(AdSize adSize : adDetails.getAdSizes()) {
                        if(adSize.getWidth() == criteoAdUnit.getWidth() && adSize.getHeight() == criteoAdUnit.getHeight()) {
                            matchingCriteoAdUnit = criteoAdUnit;
                            break;
                        }
                    }
                    if(matchingCriteoAdUnit != null) {
                        break;
                    }
                }
            }
            if(matchingCriteoAdUnit != null) {
                // The unit id comes from config plus the matched unit's suffix, and the bid
                // request uses the matched width and height.
                String criteoAdUnitId = AdUtility.getCriteoAdUnit(context, adConfig, matchingCriteoAdUnit.getSuffix());
                BannerAdUnit bannerAdUnit = new BannerAdUnit(criteoAdUnitId, new com.criteo.publisher.model.AdSize(matchingCriteoAdUnit.getWidth(), matchingCriteoAdUnit.getHeight()));

                Criteo.getInstance().loadBid(bannerAdUnit, new BidResponseListener() {
                    @Override
                    public void onResponse(@Nullable Bid bid) {
                        AdManagerAdRequest.Builder builder = setupAdRequestBuilder();
                        if (bid != null) {
                            Criteo.getInstance().enrichAdObjectWithBid(builder, bid);
                        }
                        AdManagerAdRequest adManagerAdRequest = builder.build();

                        try {
                            if (teadsAdSettingsBuilder != null) {
                                Log.d(LOG_TAG, "teadsRequest1: " + adDetails.getAdUnit());
                            } else {
                                Log.d(LOG_TAG, "not teadsRequest1: " + adDetails.getAdUnit());
                            }
                            adView.loadAd(adManagerAdRequest);
                            // For native-article_link the size becomes the container width in dp,
                            // floored and capped at POLAR_MAX_WIDTH, with POLAR_HEIGHT; a 1440 px
                            // container at density 2 is 720 dp, capped to 480x93.
                            if (adId.equals("native-article_link")) {
                                if (outerContainerRef == null) return;
                                ParanoidContainer container = outerContainerRef.get();
                                if (container == null) return;
                                int containerWidth = container.getMeasuredWidth();
                                double containerWidthInDp = (double) containerWidth / context.getResources().getDisplayMetrics().density;
                                int containerWidthFloor = (int) floor(containerWidthInDp);
                                int clippedToMax = min(containerWidthFloor, POLAR_MAX_WIDTH);
                                adView.setAdSizes(new AdSize(clippedToMax, POLAR_HEIGHT));
                            }
                        } catch (OutOfMemoryError err) {
                            Log.d(LOG_TAG, "Out of memory requesting ad");
                        }
                    };
                });
            } else {
                try {
                    if (teadsAdSettingsBuilder != null) {
                        Log.d(LOG_TAG, "teadsRequest: " + adDetails.getAdUnit());
                    } else {
                        Log.d(LOG_TAG, "not teadsRequest: " + adDetails.getAdUnit());
                    }
                    adView.loadAd(dfpRequest);
                    // Same resize as on the Criteo path; a container not yet measured reports
                    // width 0, which gives a 0x93 size.
                    if (adId.equals("native-article_link")) {
                        if (outerContainerRef == null) return;
                        ParanoidContainer container = outerContainerRef.get();
                        if (container == null) return;
                        int containerWidth = container.getMeasuredWidth();
                        double containerWidthInDp = (double) containerWidth / context.getResources().getDisplayMetrics().density;
                        int containerWidthFloor = (int) floor(containerWidthInDp);
                        int clippedToMax = min(containerWidthFloor, POLAR_MAX_WIDTH);
                        adView.setAdSizes(new AdSize(clippedToMax, POLAR_HEIGHT));
                    }
                } catch (OutOfMemoryError err) {
                    Log.d(LOG_TAG, "Out of memory requesting ad");
                }
            }
        } else {
            Log.d(LOG_TAG, "Attempt to make an ad request on a null adView");
        }
    }

    /**
     * Cancels the Ad delivery in progress, if any.
     */
    public void cancelAdRequest() {
        // Does nothing when no view was built or it was collected; otherwise the view is destroyed
        // and then removed from its parent.
        if (this.adViewRef == null) return;

        AdManagerAdView adView = this.adViewRef.get();
        if (adView == null) return;

        // RequestInitiatingScreenEventListener calls this before it rebuilds the view from
        // scratch.
        adView.destroy();

        // Remove it from its parent if it is parented
        ViewParent parent = adView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
    }

    /**
     * Registered when the slot must wait for visibility; its first-visible event only sets
     * isRequestAuthorized, so a later prepareAdRequest can request at once.
     */
    private static class RequestAuthorizingScreenEventListener implements ParanoidContainer.ScreenEventListener {
        private final WeakReference<DfpAdRetriever> dfpAdRetrieverRef;

        RequestAuthorizingScreenEventListener(DfpAdRetriever dfpAdRetriever) {
            this.dfpAdRetrieverRef = new WeakReference<>(dfpAdRetriever);
        }

        @Override
        public void onDetachedFromWindow() {
        }

        @Override
        public void onFirstTimeVisible() {
            DfpAdRetriever dfpAdRetriever = dfpAdRetrieverRef.get();
            if (dfpAdRetriever == null) return;

            Log.d(LOG_TAG, "Ads: Ad " + dfpAdRetriever.adId + "|" + dfpAdRetriever.requestGuid + " size " + dfpAdRetriever.sizeString + " seen on screen...authorizing request.");
            dfpAdRetriever.isRequestAuthorized = true;
        }
    }

    /**
     * Registered by prepareAdRequest while the request is not yet authorized; on first visibility
     * it makes the saved request, or rebuilds everything if the ad view was collected.
     */
    private static class RequestInitiatingScreenEventListener implements ParanoidContainer.ScreenEventListener {
        private final WeakReference<DfpAdRetriever> dfpAdRetrieverRef;
        private final WeakReference<AdManagerAdView> adViewRef;
        /**
         * Held strongly so a rebuild can reuse the same Amazon response.
         */
        private final DTBAdResponse dtbAdResponse;

        RequestInitiatingScreenEventListener(DfpAdRetriever dfpAdRetriever, AdManagerAdView adView, DTBAdResponse dtbAdResponse) {
            this.dfpAdRetrieverRef = new WeakReference<>(dfpAdRetriever);
            this.adViewRef = new WeakReference<>(adView);
            this.dtbAdResponse = dtbAdResponse;
        }

        @Override
        public void onDetachedFromWindow() {
        }

        @Override
        public void onFirstTimeVisible() {
            DfpAdRetriever dfpAdRetriever = dfpAdRetrieverRef.get();
            if (dfpAdRetriever == null) return;

            AdManagerAdView view = adViewRef.get();
            // Rebuild path: the guard is cleared so prepareAdRequest runs again with the saved
            // response and attaches a new view to the container.
            if (view == null) {
                if (dfpAdRetriever.outerContainerRef == null) return;
                ParanoidContainer container = dfpAdRetriever.outerContainerRef.get();
                if (container == null) return;

                // The ad view is gone, so prepare the request again from scratch
                dfpAdRetriever.cancelAdRequest();
                dfpAdRetriever.haveBegunPreparingAdRequest = false;
                dfpAdRetriever.prepareAdRequest(container, this.dtbAdResponse);

            } else {
                // Request is authorized at this point too
                dfpAdRetriever.makeAdRequest(view, dfpAdRetriever.adReq);
                Log.d(LOG_TAG, "Ads: Ad " + dfpAdRetriever.adId + "|" + dfpAdRetriever.requestGuid + " size " + dfpAdRetriever.sizeString + " seen on screen...making request.");
            }
        }
    }


    /**
     * Used only when doNotWaitForOnScreen is true: records a manual impression on the container's
     * first-visible event and ignores detaching.
     */
    private static class ParamountScreenEventListener implements ParanoidContainer.ScreenEventListener {
        private final WeakReference<AdManagerAdView> adViewRef;

        ParamountScreenEventListener(AdManagerAdView adView) {
            this.adViewRef = new WeakReference<>(adView);
        }

        @Override
        public void onFirstTimeVisible() {
            AdManagerAdView adView = adViewRef.get();
            if (adView != null) {
                Log.d(LOG_TAG, "Ads: Paramount ad seen on screen...counting impression.");
                adView.recordManualImpression();
            }
        }

        @Override
        public void onDetachedFromWindow() {
            // Don't care for impression measurement
        }
    }

    /**
     * Handles a successful load: calls the branded-content hook on every load, resizes full-width
     * ads, adjusts the ad's WebView, then tells the request listener.
     */
    private void onAdRetrieved() {

        Log.d(LOG_TAG, "Ads: ad retrieved: " + adId + "|" + requestGuid);
        logTimestamp("DFP_REQUEST_SUCCEED");

        if (adInteractionListenerRef != null) {
            AdUtility.AdInteractionListener adInteractionListener = adInteractionListenerRef.get();
            if (adInteractionListener != null) {
                adInteractionListener.onBrandedContentAdLoaded();
            }
        }

        // Full width ads are resized to one dp less than the screen width and one dp less than their height
        if (this.adViewRef != null) {
            AdManagerAdView adView = this.adViewRef.get();
            if (adView != null) {
                // e.g. if pxToDp gives 411 for the screen width, a full-width ad 250 dp high
                // becomes 410x249.
                if (AdUtilityKt.isFullWidthAd(Objects.requireNonNull(adView.getAdSize()))) {
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    int w = MetricsKtx.pxToDp(context, metrics.widthPixels) - 1;
                    adView.setAdSizes(new AdSize(w, adView.getAdSize().getHeight() - 1));
                }

                // Searches a few levels below the ad view for a WebView; the last one found in
                // child order is used.
                WebView webView = findWebViewChild(adView, 0);
                if (webView != null){
                    // This static call turns off remote debugging for every WebView in the
                    // process, not just this one.
                    WebView.setWebContentsDebuggingEnabled(false);

                    webView.getSettings().setJavaScriptEnabled(true);

                    // Only ads whose height is 1 get the source-reading client and the viewSource
                    // call.
                    if(adView.getAdSize().getHeight() == 1) {
                        // getWebViewClient exists only from API 26 (O); below that the previous
                        // client is unknown and defaults are used.
                        final WebViewClient previousClient = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? webView.getWebViewClient() : null;
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                if (previousClient != null) {
                                    previousClient.onPageStarted(view, url, favicon);
                                } else {
                                    super.onPageStarted(view, url, favicon);
                                }
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                if (previousClient != null) {
                                    previousClient.onPageFinished(view, url);
                                } else {
                                    super.onPageFinished(view, url);
                                }
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                String url = request.getUrl().toString();
                                if (url.startsWith("source://")){
                                    try {
                                        String s = URLDecoder.decode(request.getUrl().toString(), "UTF-8");
                                        s = s.substring(9,s.length());
                                        if (s.contains("<!-- enable dragdrop -->")) {
                                            ParanoidContainer paranoidContainer = outerContainerRef.get();
                                            // keep parents from intercepting the ad's touch events
                                            if (paranoidContainer != null) paranoidContainer.requestDisallowInterceptTouchEvent = true;
                                        }
                                    } catch (UnsupportedEncodingException ignored) {}
                                    view.reload();
                                    return true;
                                }
                                // Other URLs go to the previous client if there is one; with none,
                                // false lets the WebView load them itself.
                                return previousClient != null && previousClient.shouldOverrideUrlLoading(view, request);
                            }
                        });
                        viewSource(webView);
                    }
                    // getWebChromeClient also needs API 26, so older devices keep their chrome
                    // client and their dialogs are not blocked.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        webView.setWebChromeClient(new JSAlertBlockingClient(webView.getWebChromeClient()));

                    }
                }
            }
        }
        // The request listener is told last, after all view changes.
        AdUtility.AdRequestListener adRequestListener = adRequestListenerRef.get();
        if (adRequestListener != null) {
            adRequestListener.onAdRetrieved(this.adId);
        }
    }

    public void viewSource(WebView webview){

        webview.getSettings().setJavaScriptEnabled(true);

        webview.loadUrl("javascript:this.document.location.href = 'source://' + encodeURI(document.documentElement.outerHTML);");
    }

    /**
     * Called for any load failure, even while collapsed is set; logs the timing and tells the
     * request listener by adId.
     */
    private void onAdNotRetrieved() {
        Log.d(LOG_TAG, "Ads: ad not retrieved: " + adId + "|" + requestGuid);
        logTimestamp("DFP_REQUEST_FAIL");
        AdUtility.AdRequestListener adRequestListener = adRequestListenerRef.get();
        if (adRequestListener != null) {
            adRequestListener.onAdNotRetrieved(this.adId);
        }
    }

    /**
     * Recursive search: direct WebView children are taken, and other ViewGroups are searched while
     * level is under 5. A later match overwrites an earlier one, so the last WebView found is
     * returned, or null if there is none.
     */
    public static WebView findWebViewChild(ViewGroup parent, int level) {
        WebView foundWebView = null;
        for(int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof WebView) {
                foundWebView = (WebView)child;
            } else {
                if(level < 5 && child instanceof  ViewGroup) {
                    ViewGroup childViewGroup = (ViewGroup)child;
                    // level is raised before each descent, and the raised value carries over to
                    // later siblings, so each searched child group uses up depth for the rest of
                    // this loop.
                    level++;
                    WebView deeperWebView = findWebViewChild(childViewGroup, level);
                    if(deeperWebView != null) {
                        foundWebView = deeperWebView;
                    }
                }
            }
        }
        return foundWebView;
    }

    /**
     * Forwards pause to the ad view while it still exists; resume below mirrors it.
     */
    public void pause() {
        if (this.adViewRef == null) return;

        AdManagerAdView adView = this.adViewRef.get();
        if (adView == null) return;

        adView.pause();
    }

    public void resume() {
        if (this.adViewRef == null) return;

        AdManagerAdView adView = this.adViewRef.get();
        if (adView == null) return;

        adView.resume();
    }

    /**
     * Logs adId, guid, event, time and duration, joined by pipeDelimit, where duration is the time
     * since this retriever's previous logged event; e.g. AMAZON_REQUEST_BEGIN at 1000 ms and
     * AMAZON_REQUEST_SUCCEED at 1250 ms log 250.
     */
    private void logTimestamp(String suffix) {
        long timestamp = System.currentTimeMillis();
        long duration = timestamp - lastTimestamp;
        String message =
                pipeDelimit(adId,
                        requestGuid,
                        suffix,
                        "" + timestamp,
                        "" + duration);
        Log.d(LOG_TAG + "|AD_TIMING", message);
        lastTimestamp = timestamp;
    }
}
