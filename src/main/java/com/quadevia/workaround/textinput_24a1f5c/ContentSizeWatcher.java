/*
 * Callback interface whose single method, onLayout, takes no arguments.
 */
package com.quadevia.workaround.textinput_24a1f5c;

public interface ContentSizeWatcher {
    void onLayout();
}
