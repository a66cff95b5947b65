/*
 * Hosts a React Native root view inside a fragment and connects host events to it. Callers
 * configure it through the chained setters before it is created. onCreate merges build props,
 * optional props and launch-intent data through TaProps, and builds a TaReactFragmentDelegate on a
 * host obtained from TaReactNative for the app version. It then hooks up back handling, a
 * broadcast receiver and a listener that attaches this fragment to ActivityStarterModule.
 * Lifecycle calls are forwarded to that delegate and to NativoReflection, and listener methods
 * such as handleClose go to an optional TaFragmentDelegate; key presses, user interaction, new
 * intents and configuration changes leave as broadcasts.
 */
package com.quadevia.tabridge;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.quadevia.tabridge.broadcasts.TaReceiver;
import com.quadevia.tabridge.hacks.NativoReflection;
import com.quadevia.tabridge.listeners.ActivityStarterModuleListener;
import com.quadevia.tabridge.listeners.TaFragmentDelegate;
import com.quadevia.tabridge.modules.ActivityStarterModule;

public class TaFragment extends Fragment implements PermissionAwareActivity, ActivityStarterModuleListener {

    public static final String TAG = "TA_FRAGMENT";

    private static final String SI_DELEGATE = "BUILD_DELEGATE";
    private static final String SI_BUILD_PROPS = "BUILD_PROPS";

    private static final String SI_OPTIONAL_PROPS = "OPTIONAL_PROPS";

    private String componentName = "QuadeviaApplication";

    private Bundle buildProps = new Bundle();

    private Bundle optionalProps = new Bundle();
    private TaProps mProps;
    private TaReceiver taReceiver;
    private ActivityStarterModule module;
    private TaFragmentDelegate delegate;
    private TaReactFragmentDelegate mReactDelegate;
    private ReactInstanceEventListener moduleEventListener;

    @Nullable
    private PermissionListener mPermissionListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mReactDelegate is only set in onCreate, which the fragment lifecycle runs before
        // onCreateView. loadApp must run first so that the root view returned next has been
        // created for componentName.
        getReactDelegate().loadApp();
        return getReactDelegate().getReactRootView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // componentName starts with a default, so this only fails after setComponentName(null).
        if (componentName == null) {
            throw new IllegalStateException("Cannot loadApp if component name is null");
        }

        // After recreation the saved bundles replace whatever the setters passed. A missing key
        // yields null, which TaProps.getProps skips.
        if (savedInstanceState != null) {
            buildProps = savedInstanceState.getBundle(SI_BUILD_PROPS);
            optionalProps = savedInstanceState.getBundle(SI_OPTIONAL_PROPS);
        }

        // mProps must exist before the next statement, because getReactNativeHost reads its
        // version name to choose the host.
        mProps = new TaProps(getActivity());
        mProps.setBuildProps(buildProps);
        mProps.setOptionalProps(optionalProps);

        try {
            // Initial props are the merged build and optional props plus any url derived from the
            // launch intent. Any failure, including the checked exception getPropsFromIntent
            // declares, is rethrown unchecked, so creation fails instead of leaving mReactDelegate
            // null for the lifecycle methods.
            mReactDelegate = new TaReactFragmentDelegate(getActivity(), getReactNativeHost(), componentName, mProps.getPropsFromIntent(this.getActivity().getIntent()));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        // Enabled from the start and bound to this fragment's lifecycle, so it is dropped when the
        // fragment is destroyed. Each back press the dispatcher gives it goes to React Native
        // instead of the activity's default handling.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Log.d(TAG, "back button pressed");
                getReactDelegate().onBackPressed();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

        NativoReflection.init(getActivity());
        // Both registrations call getReactNativeHost, so they must follow the mProps setup above.
        registerReceiver();
        registerModuleListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        NativoReflection.onResume();
        getReactDelegate().onHostResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        NativoReflection.onPause();
        getReactDelegate().onHostPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown mirrors onCreate: the receiver and the module listener are removed, then the
        // React delegate is told the host is gone.
        unregisterReceiver();
        unregisterModuleListener();
        getReactDelegate().onHostDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the fields as last set, either by the setters or by an earlier restore; onCreate
        // reads them back under the same keys.
        savedInstanceState.putBundle(SI_BUILD_PROPS, buildProps);
        savedInstanceState.putBundle(SI_OPTIONAL_PROPS, optionalProps);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The fragment's own Resources configuration is updated in place before super runs. The
        // new Configuration, a Parcelable, is then broadcast under the action
        // "onConfigurationChanged" with extra "newConfig"; without an attached activity nothing is
        // sent.
        NativoReflection.onConfigurationChanged(newConfig);
        getResources().getConfiguration().updateFrom(newConfig);
        super.onConfigurationChanged(newConfig);
        Intent changeIntent = new Intent("onConfigurationChanged");
        changeIntent.putExtra("newConfig", newConfig);
        if (getActivity() != null) {
            getActivity().sendBroadcast(changeIntent);
        }
    }

    public boolean isActionModeVisible() {
        // Like the handle methods below, this answers false whenever no TaFragmentDelegate has
        // been set, meaning the event was not handled here.
        if (delegate != null) {
            return delegate.isActionModeVisible();
        }
        return false;
    }

    public boolean handleClose() {
        if (delegate != null) {
            return delegate.handleClose();
        }
        return false;
    }

    public boolean handleOpenUrl(String url) {
        if (delegate != null) {
            return delegate.handleOpenUrl(url);
        }
        return false;
    }

    public boolean handleTrackAction(Bundle bundle) {
        if (delegate != null) {
            return delegate.handleTrackAction(bundle);
        }
        return false;
    }

    public boolean handleTokenExpired() {
        if (delegate != null) {
            return delegate.handleTokenExpired();
        }
        return false;
    }

    /**
     * The work is posted to the UI thread, where it destroys the shared TaReactNative instance and
     * then asks the delegate to recreate. With no delegate set, only the destroy step runs. Errors
     * in either block are logged, not thrown.
     */
    public void onReload() {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    try {
                        TaReactNative.destroy();
                        if (delegate != null) {
                            delegate.recreate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onUserInteraction() {
        // Sends a broadcast with a fixed action and no extras, only while the fragment is attached
        // to an activity.
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.setAction("com.tecnaviaapplication.onuserinteract");
            getActivity().sendBroadcast(intent);
        }
    }

    protected ReactDelegate getReactDelegate() {
        return mReactDelegate;
    }

    protected ReactNativeHost getReactNativeHost() {
        // Returns null while detached, and mProps must already be set. In the registration methods
        // the resulting NullPointerException is caught and logged; in onCreate it is rethrown.
        if (getActivity() != null) {
            return TaReactNative.getInstance().getHost(getActivity().getApplication(), mProps.getVersionName());
        }
        return null;
    }

    private void registerModuleListener() {
        try {
            // When a React context is initialized, the listener fetches ActivityStarterModule from
            // it and makes this fragment the module's listener, so module callbacks reach the
            // handle methods above.
            moduleEventListener = context -> {
                try {
                    module = context.getNativeModule(ActivityStarterModule.class);
                    if (module != null) {
                        module.setListener(TaFragment.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
            getReactNativeHost().getReactInstanceManager().addReactInstanceEventListener(moduleEventListener);
            // A context that already exists is handed to the listener straight away, so the module
            // is wired even when initialization happened before this registration.
            if (getReactNativeHost().getReactInstanceManager().getCurrentReactContext() != null) {
                moduleEventListener.onReactContextInitialized(getReactNativeHost().getReactInstanceManager().getCurrentReactContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterModuleListener() {
        try {
            if (moduleEventListener != null) {
                getReactNativeHost().getReactInstanceManager().removeReactInstanceEventListener(moduleEventListener);
                // Cleared so that a repeated call does nothing.
                moduleEventListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerReceiver() {
        try {
            // Created once around the current React instance manager and kept for later
            // registrations.
            if (taReceiver == null) {
                //request to get manager of react native.
                taReceiver = new TaReceiver(getReactNativeHost().getReactInstanceManager());
            }

            if (getActivity() != null) {
                // From API 33 a context-registered receiver must declare whether it is exported.
                // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app and the
                // system.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    //receiver for android 13 or higher
                    getActivity().registerReceiver(taReceiver, TaReceiver.getBroadcastFilter(), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getActivity().registerReceiver(taReceiver, TaReceiver.getBroadcastFilter());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceiver() {
        try {
            // If the receiver was never registered, unregisterReceiver throws
            // IllegalArgumentException, which the catch below logs.
            if (getActivity() != null && taReceiver != null) {
                getActivity().unregisterReceiver(taReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chained setters only shape the React app if called before onCreate, which reads
     * componentName and both bundles. setDelegate differs: its value is read on every call and can
     * change at any time.
     */
    public TaFragment setBuildProps(Bundle buildProps) {
        this.buildProps = buildProps;
        return this;
    }

    public TaFragment setOptionalProps(Bundle optionalProps) {
        this.optionalProps = optionalProps;
        return this;
    }

    public TaFragment setComponentName(String componentName) {
        this.componentName = componentName;
        return this;
    }

    public TaFragment setDelegate(TaFragmentDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public void keyDown(int keyCode, KeyEvent event) {
        // keyCode is not used; the whole KeyEvent goes to TaKeyUtils with a down or up action
        // string.
        TaKeyUtils.sendKeysEvent(getActivity(), "com.tecnaviaapplication.onkeyboardpress.down", event);
    }

    public void keyUp(int keyCode, KeyEvent event) {
        TaKeyUtils.sendKeysEvent(getActivity(), "com.tecnaviaapplication.onkeyboardpress.up", event);
    }

    public void handleNewIntent(Intent intent) {
        Log.d(TAG, "new intent received");
        try {
            // Only intents that TaProps accepts are turned into props and broadcast to this app's
            // own package under the "data" extra. Accepted intents carry a universal-link host, a
            // non-empty path, or both machine and pSetup.
            if (mProps.intentNotEmpty(intent)) {
                Bundle bundle = mProps.getPropsFromIntent(intent);
                Log.d(TAG, "new intent received props: " + bundle.toString());
                Intent newIntentBroadcast = new Intent();
                newIntentBroadcast.setAction("com.tecnaviaapplication.newsmemory.onnewintent");
                newIntentBroadcast.putExtra("data", bundle);
                newIntentBroadcast.setPackage(getActivity().getPackageName());
                getActivity().sendBroadcast(newIntentBroadcast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in a separate try so the intent still reaches the React instance manager when
        // building or sending the broadcast fails.
        try {
            mReactDelegate.getReactInstanceManager().onNewIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mReactDelegate.onActivityResult(requestCode, resultCode, data, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener is dropped only when it returns true; one that returns false stays for
        // later results.
        if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) throws NullPointerException {
        return getActivity().checkPermission(permission, pid, uid);
    }

    @Override
    public int checkSelfPermission(String permission) throws NullPointerException {
        return getActivity().checkSelfPermission(permission);
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // The listener is stored before the request, replacing any pending one. The two-argument
        // call is Fragment.requestPermissions, whose results arrive in onRequestPermissionsResult
        // above.
        mPermissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public Bundle getInitProps() {
        return null;
    }
}
