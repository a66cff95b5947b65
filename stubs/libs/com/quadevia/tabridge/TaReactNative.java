// Stand-in for the Quadevia e-edition reader SDK (tabridge), which no registry here serves: the
// shared React Native host of the reader. The reader's JavaScript bundle and React Native's native
// runtime don't exist here, so the host never has a React instance: asking it for one fails with
// IllegalStateException, and everything that only acts on an existing instance does nothing.
package com.quadevia.tabridge;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.quadevia.workaround.WorkaroundPackage;

import java.util.Collections;
import java.util.List;

public final class TaReactNative {
    private static TaReactNative instance;

    private ReactNativeHost host;
    private String versionName;

    private TaReactNative() {
    }

    public static synchronized TaReactNative getInstance() {
        if (instance == null) {
            instance = new TaReactNative();
        }
        return instance;
    }

    /** Drops the shared host, so that the next reader gets a new one. */
    public static synchronized void destroy() {
        instance = null;
    }

    /** The host for the application, made on first use (and again for another app version). */
    public synchronized ReactNativeHost getHost(Application application, String versionName) {
        if (host == null || (versionName != null && !versionName.equals(this.versionName))) {
            host = new Host(application);
            this.versionName = versionName;
        }
        return host;
    }

    private static final class Host extends ReactNativeHost {
        Host(Application application) {
            super(application);
        }

        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(new WorkaroundPackage());
        }

        @Override
        public ReactInstanceManager getReactInstanceManager() {
            throw new IllegalStateException("React Native's runtime is not available here");
        }
    }
}
