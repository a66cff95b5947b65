// Stand-in for the Flutter embedding (add-to-app, io.flutter:flutter_embedding), which no registry
// here serves: only what the app calls. An engine runs one Dart entry point; its channels and
// lifecycle state are kept here, and no Dart VM starts.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import androidx.lifecycle.Lifecycle;
import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor;
    private final ActivityControlSurface activityControlSurface = new ActivityControlSurface();
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel();
    private final PlatformChannel platformChannel = new PlatformChannel();

    FlutterEngine(Context context, DartExecutor.DartEntrypoint entrypoint) {
        dartExecutor = new DartExecutor(entrypoint);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return activityControlSurface;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    public PlatformChannel getPlatformChannel() {
        return platformChannel;
    }

    /** The activity the engine's plugins work with. */
    public static class ActivityControlSurface {
        private ExclusiveAppComponent<Activity> attached;

        public void attachToActivity(ExclusiveAppComponent<Activity> component, Lifecycle lifecycle) {
            // The lifecycle is ignored here; Flutter passes it on to activity-aware plugins.
            if (attached != null && attached != component) attached.detachFromFlutterEngine();
            attached = component;
        }

        public void detachFromActivity() {
            attached = null;
        }
    }

    /** The app's state as Dart is told it: resumed, inactive, paused or detached. */
    public static class LifecycleChannel {
        /**
         * Only stored here; Flutter's channel sends each change on to Dart.
         */
        private String state = "detached";

        public void appIsResumed() {
            state = "resumed";
        }

        public void appIsInactive() {
            state = "inactive";
        }

        public void appIsPaused() {
            state = "paused";
        }

        public void appIsDetached() {
            state = "detached";
        }
    }

    /** The channel of Dart's requests to the platform (system UI); none come here. */
    public static class PlatformChannel {
    }
}
