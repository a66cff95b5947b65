/*
 * Base between SettingsActivity and the home-selection screen that replaces SettingsActivity's
 * injection with this screen's own, once per instance.
 */
package com.alravik.android.news.settings.home_selection;

import com.alravik.android.news.settings.SettingsActivity;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base of {@link ActivityHomeScreenSelection}, in the form Hilt generates it for a Hilt
 * activity's subclass: the activity component of {@link SettingsActivity} injects this screen,
 * its inherited members too.
 */
public abstract class Hilt_ActivityHomeScreenSelection extends SettingsActivity {
  private boolean injected = false;

  Hilt_ActivityHomeScreenSelection() {
    super();
  }

  @Override
  protected void inject() {
    // The flag turns repeated calls into no-ops; super.inject() is never called, and this screen's
    // injector sets the inherited preferences field itself.
    if (!injected) {
      injected = true;
      ((ActivityHomeScreenSelection_GeneratedInjector) this.generatedComponent()).injectActivityHomeScreenSelection(UnsafeCasts.<ActivityHomeScreenSelection>unsafeCast(this));
    }
  }
}
