/*
 * Swaps Hilt_SettingsActivity's inject(), called when the context becomes available, for a
 * once-only call to ActivitySubscriptionSupport's entry point; the parent's inject() is not
 * called.
 */
package com.alravik.android.news.settings;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base of {@link ActivitySubscriptionSupport}, in the form Hilt generates it for a Hilt
 * activity's subclass: the activity component of {@link SettingsActivity} injects this screen,
 * its inherited members too.
 */
public abstract class Hilt_ActivitySubscriptionSupport extends SettingsActivity {
  private boolean injected = false;

  Hilt_ActivitySubscriptionSupport() {
    super();
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set first, so a repeated call returns without injecting again.
      injected = true;
      ((ActivitySubscriptionSupport_GeneratedInjector) this.generatedComponent()).injectActivitySubscriptionSupport(UnsafeCasts.<ActivitySubscriptionSupport>unsafeCast(this));
    }
  }
}
