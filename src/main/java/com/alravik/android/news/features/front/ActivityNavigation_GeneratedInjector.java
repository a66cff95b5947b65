/*
 * Declares the method through which the activity component fills an ActivityNavigation's fields.
 * Hilt_ActivityNavigation casts its component to this interface to call it.
 */
package com.alravik.android.news.features.front;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link ActivityNavigation}.
 */
@OriginatingElement(
    topLevelClass = ActivityNavigation.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ActivityNavigation_GeneratedInjector {
  void injectActivityNavigation(
      ActivityNavigation activityNavigation);
}
