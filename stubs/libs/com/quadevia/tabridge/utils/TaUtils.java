// Stand-in for the Quadevia e-edition reader SDK (tabridge), which no registry here serves: device
// facts the reader's launch properties carry.
package com.quadevia.tabridge.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

public final class TaUtils {
    private TaUtils() {
    }

    public static double getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static boolean isKindle() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL.startsWith("KF");
    }

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The package of the system WebView; empty when there is none. */
    public static String getSystemWebView(Context context) {
        PackageInfo webView = WebView.getCurrentWebViewPackage();
        return webView == null ? "" : webView.packageName;
    }
}
