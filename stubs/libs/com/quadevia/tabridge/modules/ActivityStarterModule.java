// Stand-in for the Quadevia e-edition reader SDK (tabridge), which no registry here serves: the
// native module through which the reader's JavaScript talks to the screen showing it.
package com.quadevia.tabridge.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.quadevia.tabridge.listeners.ActivityStarterModuleListener;

public class ActivityStarterModule extends ReactContextBaseJavaModule {
    private ActivityStarterModuleListener listener;

    public ActivityStarterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ActivityStarter";
    }

    public void setListener(ActivityStarterModuleListener listener) {
        this.listener = listener;
    }
}
