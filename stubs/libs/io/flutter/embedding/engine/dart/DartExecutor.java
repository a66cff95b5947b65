// Stand-in for the Flutter embedding (add-to-app, io.flutter:flutter_embedding), which no registry
// here serves: only what the app calls. The executor takes the app's channel calls for its Dart
// entry point: handlers are kept by channel, and what the app sends is shown on the attached view.
package io.flutter.embedding.engine.dart;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final DartEntrypoint entrypoint;
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private FlutterView view;
    private String lastMessage = "";

    public DartExecutor(DartEntrypoint entrypoint) {
        this.entrypoint = entrypoint;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        // Handlers are only kept; no call from Dart ever reaches them here.
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        // Nothing reaches Dart; the attached view just shows the latest call's method and
        // arguments.
        lastMessage = method + ": " + arguments;
        show();
    }

    public void setView(FlutterView view) {
        this.view = view;
        show();
    }

    private void show() {
        if (view != null) view.show(entrypoint.dartEntrypointFunctionName + "\n" + lastMessage);
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}
