/*
 * Replaces Hilt_SettingsActivity's inject(), which the context-available listener calls, with a
 * guarded call to this screen's own entry point; the parent's version is not called.
 */
package com.alravik.android.news.settings;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base of {@link ActivityDownloadAllArticles}, in the form Hilt generates it for a Hilt
 * activity's subclass: the activity component of {@link SettingsActivity} injects this screen,
 * its inherited members too.
 */
public abstract class Hilt_ActivityDownloadAllArticles extends SettingsActivity {
  private boolean injected = false;

  Hilt_ActivityDownloadAllArticles() {
    super();
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a repeated callback never injects twice.
      injected = true;
      ((ActivityDownloadAllArticles_GeneratedInjector) this.generatedComponent()).injectActivityDownloadAllArticles(UnsafeCasts.<ActivityDownloadAllArticles>unsafeCast(this));
    }
  }
}
