/*
 * Injects an ActivityNavigation at most once: inject() asks the component, cast to the activity's
 * injector interface, to fill every field, including the base activity's.
 */
package com.alravik.android.news.features.front;

import com.alravik.android.news.features.base.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base of {@link ActivityNavigation}, in the form Hilt generates it for a subclass of another
 * Hilt activity: the component manager is the base's, and this injects the whole activity.
 */
public abstract class Hilt_ActivityNavigation extends BaseActivity {
  private boolean injected = false;

  /**
   * A package-private constructor, so only classes in this package can extend it.
   */
  Hilt_ActivityNavigation() {
    super();
  }

  @Override
  protected void inject() {
    // The injected flag makes every call after the first do nothing.
    if (!injected) {
      injected = true;
      ((ActivityNavigation_GeneratedInjector) this.generatedComponent()).injectActivityNavigation(UnsafeCasts.<ActivityNavigation>unsafeCast(this));
    }
  }
}
