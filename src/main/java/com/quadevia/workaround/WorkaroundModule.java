/*
 * Exposes a native module named WorkaroundModule that declares no methods of its own.
 */
package com.quadevia.workaround;

import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class WorkaroundModule extends ReactContextBaseJavaModule {
    @Override
    public String getName() {
        return "WorkaroundModule";
    }
}
