/*
 * Reaches optional classes by name through reflection, so the library runs whether or not they are
 * present, logging a warning when a lookup fails. Build settings are read as static String fields
 * of the host app's BuildConfig and copied into Bundles under new key names, and any field that
 * cannot be read yields an empty string. The share proxy, the tooling hook and the root view
 * factory each catch their own reflection failures instead of passing them on.
 */
package com.quadevia.tabridge.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.quadevia.tabridge.TaApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TaReflection {
    private static final String TAG = "TA_REFLECTION";

    public static void addShareInterface(final TaApplication application) {
        try {
            // If the share class is not on the classpath, this throws and only a warning is
            // logged.
            final Class<?> shareApplication = Class.forName("cl.json.ShareApplication");

            Proxy.newProxyInstance(
                    shareApplication.getClassLoader(),
                    new Class<?>[]{shareApplication},
                    (proxy, method, args) -> {
                        try {
                            if (method.getName().equals("getFileProviderAuthority")) {
                                return application.getFileProviderAuthority();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return "";
                    }
            );
        } catch (ClassNotFoundException e) {
            Log.w(TAG, e.getMessage());
        }
    }

    public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
        try {
            // The helper class is optional; when it or its method is missing, or the call fails,
            // only a warning is logged.
            Class<?> flipperIntegration = Class.forName("com.quadevia.tabridge.ReactNativeFlipper");
            Method init = flipperIntegration.getMethod("initializeFlipper", Context.class, ReactInstanceManager.class);
            // null is passed as the receiver because the method is invoked as a static method.
            init.invoke(null, context, reactInstanceManager);
        } catch (ClassNotFoundException |
                NoSuchMethodException |
                IllegalAccessException |
                InvocationTargetException |
                AssertionError e) {
            Log.w(TAG, e.getMessage());
        }
    }

    public static ReactRootView initRootView(String className, Context context) {
        try {
            // className must name a ReactRootView subclass with a public constructor taking a
            // single Context.
            Class<?> reactRootViewComponent = Class.forName(className);
            Constructor<?> constructor = reactRootViewComponent.getConstructor(Context.class);
            return (ReactRootView) constructor.newInstance(context);
        } catch (
                IllegalAccessException |
                        InstantiationException |
                        ClassNotFoundException |
                        NoSuchMethodException |
                        InvocationTargetException e) {
            Log.w(TAG, e.getMessage());
            // A reflection failure falls back to a plain ReactRootView, so callers still get a
            // view.
            return new ReactRootView(context);
        }
    }

    private static String getBuildField(String fieldName) {
        try {
            Class<?> buildConfigClass = Class.forName("com.tecnaviaapplication.BuildConfig");
            Field field = buildConfigClass.getField(fieldName);
            // field.get(null) reads a static field, and the cast expects a String value.
            return (String) field.get(null);
        } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // An empty string stands for any field that is missing or unreadable.
        return "";
    }

    public static Bundle getBuildConfigProps() {
        Bundle bundleProps = new Bundle();

        // Each Bundle key is renamed from its BuildConfig field, e.g. PSETUP becomes pSetup and
        // SERVER becomes machine.
        bundleProps.putString("pSetup", getBuildField("PSETUP"));
        bundleProps.putString("machine", getBuildField("SERVER"));
        bundleProps.putString("language", getBuildField("LOCALE"));
        bundleProps.putString("appVersionName", getBuildField("APP_VERSION_NAME"));
        bundleProps.putString("appVersionCode", getBuildField("APP_VERSION_CODE"));
        bundleProps.putString("androidAppId", getBuildField("ANDROID_APP_ID"));
        bundleProps.putString("appName", getBuildField("APP_NAME"));

        Log.d(TAG, bundleProps.toString());
        return bundleProps;
    }

    public static Bundle getOptionalConfigProps() {
        Bundle bundleProps = new Bundle();

        bundleProps.putString("splashBgColor", getBuildField("SPLASH_BGCOLOR"));
        bundleProps.putString("loadingColor", getBuildField("LOADING_COLOR"));
        bundleProps.putString("androidUrlSchema", getBuildField("ANDROID_UNIVERSAL_SCHEMA"));
        bundleProps.putString("universalLinks", getBuildField("UNIVERSAL_LINKS"));
        bundleProps.putString("androidVersionName", getBuildField("ANDROID_VERSION_NAME"));
        bundleProps.putString("iosIapSharedSecret", getBuildField("IOS_IAP_SHARED_SECRET"));
        bundleProps.putString("pushService", getBuildField("PUSH_SERVICE"));
        bundleProps.putString("pushChannel", getBuildField("PUSH_CHANNEL"));
        bundleProps.putString("pushChannelSilent", getBuildField("PUSH_CHANNEL_SILENT"));
        bundleProps.putString("hcmAppId", getBuildField("HUAWEI_APP_ID"));
        bundleProps.putString("oneSignalAppId", getBuildField("ONE_SIGNAL_APP_ID"));
        bundleProps.putString("masAppId", getBuildField("MAS_APP_ID"));
        bundleProps.putString("facebookAppId", getBuildField("FACEBOOK_APP_ID"));
        bundleProps.putString("apiKey", getBuildField("API_KEY"));
        // isAddon is fixed to false here rather than read from BuildConfig.
        bundleProps.putBoolean("isAddon", false);
        // debugMode is true only for the exact string "1"; "0", "true" or a missing field, read as
        // an empty string, give false.
        bundleProps.putBoolean("debugMode", getBuildField("DEBUG_MODE").equals("1"));

        /* Only the keys are logged, the values include secrets. */
        Log.d(TAG, bundleProps.keySet().toString());
        return bundleProps;
    }
}
