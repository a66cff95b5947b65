// Stand-in for the Quadevia e-edition reader SDK (tabridge), which no registry here serves: the
// React delegate of the reader fragment. Instead of starting React Native (whose runtime and the
// reader's bundle don't exist here), loadApp shows a plain root view that holds the launch
// properties it was given, as its app properties and as text; back presses fall through to the
// activity's default handling, as when the reader's JavaScript doesn't handle them.
package com.quadevia.tabridge;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaReactFragmentDelegate extends ReactDelegate {
    private final Activity activity;
    private final ReactNativeHost reactNativeHost;
    private final String appKey;
    private final Bundle launchOptions;
    private ReactRootView rootView;

    public TaReactFragmentDelegate(Activity activity, ReactNativeHost reactNativeHost, String appKey, Bundle launchOptions) {
        super(activity, reactNativeHost, appKey, launchOptions);
        this.activity = activity;
        this.reactNativeHost = reactNativeHost;
        this.appKey = appKey;
        this.launchOptions = launchOptions;
    }

    @Override
    public void loadApp() {
        if (rootView != null) {
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        }
        rootView = new ReactRootView(activity);
        rootView.setAppProperties(launchOptions);
        TextView props = new TextView(activity);
        props.setText(describe());
        rootView.addView(props);
    }

    @Override
    public ReactRootView getReactRootView() {
        return rootView;
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        return reactNativeHost.getReactInstanceManager();
    }

    @Override
    public boolean onBackPressed() {
        if (activity instanceof DefaultHardwareBackBtnHandler) {
            ((DefaultHardwareBackBtnHandler) activity).invokeDefaultOnBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onHostDestroy() {
        rootView = null;
    }

    /** The app key and each launch property on its own line, sorted by key. */
    private String describe() {
        StringBuilder text = new StringBuilder(appKey);
        if (launchOptions != null) {
            List<String> keys = new ArrayList<>(launchOptions.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                text.append('\n').append(key).append(": ").append(launchOptions.get(key));
            }
        }
        return text.toString();
    }
}
