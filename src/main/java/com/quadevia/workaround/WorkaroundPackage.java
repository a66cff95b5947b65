/*
 * Registers the workaround module and the text input view manager from the versioned package
 * together, so adding this one package to a React host adds both.
 */
package com.quadevia.workaround;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quadevia.workaround.textinput_24a1f5c.ReactTextInputManager;

import java.util.Arrays;
import java.util.List;

public class WorkaroundPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.asList(new NativeModule[] {
                new WorkaroundModule()
        });
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A new manager instance is made on each call, so each React context gets its own.
        return Arrays.asList(new ViewManager[] {
                new ReactTextInputManager()
        });
    }
}
