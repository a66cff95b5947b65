// Stand-in for the Quadevia e-edition reader SDK (tabridge), which no registry here serves: what the
// reader asks of the app that hosts it; each request is declined unless the host overrides it.
package com.quadevia.tabridge.listeners;

import android.os.Bundle;

public interface TaFragmentDelegate {
    default boolean isActionModeVisible() {
        return false;
    }

    default boolean handleClose() {
        return false;
    }

    default boolean handleOpenUrl(String url) {
        return false;
    }

    default boolean handleTrackAction(Bundle bundle) {
        return false;
    }

    default boolean handleTokenExpired() {
        return false;
    }

    /** Builds the reader's screen again, after its React instance was dropped. */
    default void recreate() {
    }
}
