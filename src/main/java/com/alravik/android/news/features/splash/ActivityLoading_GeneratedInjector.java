/*
 * The activity component implements this type. Hilt_ActivityLoading.inject casts its component
 * here and calls it once, as the activity's context becomes available, to set its members.
 */
package com.alravik.android.news.features.splash;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link ActivityLoading}.
 */
@OriginatingElement(
    topLevelClass = ActivityLoading.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ActivityLoading_GeneratedInjector {
  void injectActivityLoading(
      ActivityLoading activityLoading);
}
