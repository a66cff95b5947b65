// Stand-in for the Flutter embedding (add-to-app, io.flutter:flutter_embedding), which no registry
// here serves: only what the app calls. No Dart code runs here: the view shows, as plain text, the
// entry point of the engine it is attached to and the last message the app sent that engine.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {
    private final TextView text;
    private FlutterEngine engine;

    public FlutterView(Context context) {
        super(context);
        text = new TextView(context);
        addView(text);
    }

    public void attachToFlutterEngine(FlutterEngine engine) {
        // Flutter detaches a previous engine first; here that engine's executor keeps writing to
        // this view.
        this.engine = engine;
        engine.getDartExecutor().setView(this);
    }

    public void detachFromFlutterEngine() {
        if (engine != null) engine.getDartExecutor().setView(null);
        engine = null;
        text.setText("");
    }

    public void show(String shown) {
        text.setText(shown);
    }
}
