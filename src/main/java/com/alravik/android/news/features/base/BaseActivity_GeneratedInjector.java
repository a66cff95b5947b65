/*
 * Declares the one method through which Hilt's activity component injects BaseActivity.
 * Hilt_BaseActivity casts its component to this interface and calls the method once the activity
 * has a context.
 */
package com.alravik.android.news.features.base;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link BaseActivity}.
 */
@OriginatingElement(
    topLevelClass = BaseActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface BaseActivity_GeneratedInjector {
  void injectBaseActivity(
      BaseActivity baseActivity);
}
