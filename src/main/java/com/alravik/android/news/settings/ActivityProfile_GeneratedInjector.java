/*
 * Entry point on the activity component; Hilt_ActivityProfile casts its component to this
 * interface so injectActivityProfile can fill in the screen's fields.
 */
package com.alravik.android.news.settings;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link ActivityProfile}.
 */
@OriginatingElement(
    topLevelClass = ActivityProfile.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ActivityProfile_GeneratedInjector {
  /**
   * Sets the inherited preferences field as well.
   */
  void injectActivityProfile(
      ActivityProfile activityProfile);
}
