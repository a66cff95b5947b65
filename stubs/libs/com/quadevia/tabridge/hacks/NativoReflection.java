// Stand-in for the Quadevia e-edition reader SDK (tabridge), which no registry here serves: its
// lifecycle hooks for the Nativo ad SDK inside the reader. That SDK isn't in this app, so the
// hooks only keep the activity they were started with.
package com.quadevia.tabridge.hacks;

import android.app.Activity;
import android.content.res.Configuration;

import java.lang.ref.WeakReference;

public final class NativoReflection {
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    private NativoReflection() {
    }

    public static void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }
}
