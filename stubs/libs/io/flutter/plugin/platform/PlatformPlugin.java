// Stand-in for the Flutter embedding (add-to-app, io.flutter:flutter_embedding), which no registry
// here serves: only what the app calls. Applies Dart's system UI requests to the activity; none come here.
package io.flutter.plugin.platform;

import android.app.Activity;
import io.flutter.embedding.engine.FlutterEngine;

public class PlatformPlugin {
    private Activity activity;

    public PlatformPlugin(Activity activity, FlutterEngine.PlatformChannel platformChannel) {
        this.activity = activity;
    }

    /**
     * Empty; Flutter reapplies system UI settings Dart last set.
     */
    public void updateSystemUiOverlays() {
    }

    public void destroy() {
        activity = null;
    }
}
