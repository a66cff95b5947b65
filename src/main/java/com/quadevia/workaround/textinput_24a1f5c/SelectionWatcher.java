/*
 * Package-private callback receiving a selection's start and end positions on change.
 */
package com.quadevia.workaround.textinput_24a1f5c;

interface SelectionWatcher {
    void onSelectionChanged(int start, int end);
}
