/*
 * Overrides the inject() that Hilt_SettingsActivity's context-available listener calls, routing
 * injection through FaqActivity's entry point instead of the parent's.
 */
package com.alravik.android.news.settings;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base of {@link FaqActivity}, in the form Hilt generates it for a Hilt
 * activity's subclass: the activity component of {@link SettingsActivity} injects this screen,
 * its inherited members too.
 */
public abstract class Hilt_FaqActivity extends SettingsActivity {
  private boolean injected = false;

  Hilt_FaqActivity() {
    super();
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set before the call, so injection happens at most once.
      injected = true;
      ((FaqActivity_GeneratedInjector) this.generatedComponent()).injectFaqActivity(UnsafeCasts.<FaqActivity>unsafeCast(this));
    }
  }
}
