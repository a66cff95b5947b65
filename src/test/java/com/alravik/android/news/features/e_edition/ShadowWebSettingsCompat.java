/*
 * Takes the place of WebSettingsCompat.setAlgorithmicDarkeningAllowed in tests that use this
 * shadow. The call then does nothing, whatever settings or flag are passed.
 */
package com.alravik.android.news.features.e_edition;

import android.webkit.WebSettings;
import androidx.webkit.WebSettingsCompat;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's WebView, which under Robolectric has no algorithmic darkening to turn on. */
@Implements(WebSettingsCompat.class)
public class ShadowWebSettingsCompat {
    @Implementation
    public static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
    }
}
