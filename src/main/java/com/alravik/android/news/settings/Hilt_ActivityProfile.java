/*
 * Overrides the parent's inject(), which runs when the context becomes available, so injection
 * goes through ActivityProfile's entry point; super.inject() is never called.
 */
package com.alravik.android.news.settings;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base of {@link ActivityProfile}, in the form Hilt generates it for a Hilt
 * activity's subclass: the activity component of {@link SettingsActivity} injects this screen,
 * its inherited members too.
 */
public abstract class Hilt_ActivityProfile extends SettingsActivity {
  private boolean injected = false;

  Hilt_ActivityProfile() {
    super();
  }

  @Override
  protected void inject() {
    if (!injected) {
      // This flag is separate from the parent's private one and guards this override alone.
      injected = true;
      ((ActivityProfile_GeneratedInjector) this.generatedComponent()).injectActivityProfile(UnsafeCasts.<ActivityProfile>unsafeCast(this));
    }
  }
}
