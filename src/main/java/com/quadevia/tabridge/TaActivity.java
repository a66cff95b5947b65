/*
 * Base activity that sets the window's layout direction and the app's resource locale from one
 * language code before its own creation. It also tracks whether a contextual action mode is shown,
 * and it closes itself when React Native passes back a back press. Subclasses override getLocale
 * to pick the language, and may call setSoftInputMode to make the keyboard pan the window.
 */
package com.quadevia.tabridge;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.ActionMode;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.quadevia.tabridge.utils.TaLang;

import java.util.Locale;

public class TaActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {

    private boolean activeModeVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both steps run before super.onCreate, so direction and locale are set before the base
        // class builds the activity. Both read getLocale, so an override changes them together.
        setLayoutDirection(getLocale());
        setLocaleContext(getLocale());
        super.onCreate(savedInstanceState);
    }

    /**
     * @return locale used to set layout direction and resources locale.
     */
    public String getLocale() {
        // Yields "en", which TaLang receives for both the direction check and the locale lookup.
        return Locale.ENGLISH.getLanguage();
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        // Stays true from this callback until the matching finish callback; isActiveModeVisible
        // reports it.
        activeModeVisible = true;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        activeModeVisible = false;
    }

    private void setLocaleContext(String defaultLocale) {
        try {
            Locale language = TaLang.getLanguage(defaultLocale);
            // This changes the process-wide default locale, not only this activity's resources. A
            // null from TaLang makes setDefault throw the NullPointerException caught below, and
            // the resources keep their configuration.
            Locale.setDefault(language);
            @SuppressWarnings("deprecation") Configuration config = new Configuration();
            config.setLocale(language);
            config.setLocales(new LocaleList(language));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } catch (NullPointerException n) {
            n.printStackTrace();
        }
    }

    /**
     * override keyboard mode.
     */
    protected void setSoftInputMode() {
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set layout direction
     *
     * @param locale locale to using to set rtl
     */
    protected void setLayoutDirection(String locale) {
        try {
            if (TaLang.isRTL(locale)) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when it leaves a back press to the host; the activity simply
        // finishes.
        finish();
    }

    public boolean isActiveModeVisible() {
        return activeModeVisible;
    }
}
