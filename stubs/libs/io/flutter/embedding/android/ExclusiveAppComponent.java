// Stand-in for the Flutter embedding (add-to-app, io.flutter:flutter_embedding), which no registry
// here serves: only what the app calls.
package io.flutter.embedding.android;

/** The one Android component (an activity) an engine is attached to at a time. */
public interface ExclusiveAppComponent<T> {
    void detachFromFlutterEngine();

    T getAppComponent();
}
