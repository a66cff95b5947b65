/*
 * Replaces the inject() that the parent calls when the context becomes available; injection goes
 * through FeedbackActivity's entry point, and the parent's version is not called.
 */
package com.alravik.android.news.settings;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base of {@link FeedbackActivity}, in the form Hilt generates it for a Hilt
 * activity's subclass: the activity component of {@link SettingsActivity} injects this screen,
 * its inherited members too.
 */
public abstract class Hilt_FeedbackActivity extends SettingsActivity {
  private boolean injected = false;

  Hilt_FeedbackActivity() {
    super();
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set first, so a repeated callback does not inject twice.
      injected = true;
      ((FeedbackActivity_GeneratedInjector) this.generatedComponent()).injectFeedbackActivity(UnsafeCasts.<FeedbackActivity>unsafeCast(this));
    }
  }
}
