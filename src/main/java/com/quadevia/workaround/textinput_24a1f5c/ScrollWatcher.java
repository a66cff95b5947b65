/*
 * Callback interface receiving new and previous scroll offsets: x, y, oldx, oldy.
 */
package com.quadevia.workaround.textinput_24a1f5c;

public interface ScrollWatcher {
    void onScrollChanged(int x, int y, int oldx, int oldy);
}
