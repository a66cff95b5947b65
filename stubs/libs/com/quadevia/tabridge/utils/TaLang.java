// Stand-in for the Quadevia e-edition reader SDK (tabridge), which no registry here serves: the
// reader's language.
package com.quadevia.tabridge.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public final class TaLang {
    private TaLang() {
    }

    /** The locale of a language tag ("en", "ar", "pt-BR"); English for none. */
    public static Locale getLanguage(String language) {
        if (language == null || language.isEmpty()) return Locale.ENGLISH;
        return Locale.forLanguageTag(language.replace('_', '-'));
    }

    public static boolean isRTL(String language) {
        return TextUtils.getLayoutDirectionFromLocale(getLanguage(language)) == View.LAYOUT_DIRECTION_RTL;
    }
}
