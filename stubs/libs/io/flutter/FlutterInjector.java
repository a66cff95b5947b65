// Stand-in for the Flutter embedding (add-to-app, io.flutter:flutter_embedding), which no registry
// here serves: only what the app calls. The app's Flutter assets would be found through its loader.
package io.flutter;

public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();
    private final FlutterLoader loader = new FlutterLoader();

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    public FlutterLoader flutterLoader() {
        return loader;
    }

    /** Finds the app's compiled Dart bundle; this build bundles none, so it names Flutter's default folder. */
    public static final class FlutterLoader {
        public String findAppBundlePath() {
            return "flutter_assets";
        }
    }
}
