/*
 * Entry point installed in the activity component; Hilt_ActivityAppStateSetter casts its component
 * to this interface to inject its activity.
 */
package com.alravik.android.news.settings.test_options;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link ActivityAppStateSetter}.
 */
@OriginatingElement(
    topLevelClass = ActivityAppStateSetter.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ActivityAppStateSetter_GeneratedInjector {
  /**
   * Sets the activity's preferences and reader-profile repositories.
   */
  void injectActivityAppStateSetter(
      ActivityAppStateSetter activityAppStateSetter);
}
