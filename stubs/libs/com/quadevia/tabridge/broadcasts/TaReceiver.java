// Stand-in for the Quadevia e-edition reader SDK (tabridge), which no registry here serves: hands the
// app's broadcasts for the reader to its JavaScript, as device events of the same name; without a
// running React context they are dropped.
package com.quadevia.tabridge.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class TaReceiver extends BroadcastReceiver {
    private static final String[] ACTIONS = {
            "onConfigurationChanged",
            "com.tecnaviaapplication.onuserinteract",
            "com.tecnaviaapplication.onkeyboardpress.down",
            "com.tecnaviaapplication.onkeyboardpress.up",
            "com.tecnaviaapplication.newsmemory.onnewintent",
    };

    private final ReactInstanceManager reactInstanceManager;

    public TaReceiver(ReactInstanceManager reactInstanceManager) {
        this.reactInstanceManager = reactInstanceManager;
    }

    public static IntentFilter getBroadcastFilter() {
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ReactContext reactContext = reactInstanceManager == null ? null : reactInstanceManager.getCurrentReactContext();
        if (reactContext == null || intent.getAction() == null) return;
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(intent.getAction(), intent.getExtras() == null ? null : Arguments.fromBundle(intent.getExtras()));
    }
}
