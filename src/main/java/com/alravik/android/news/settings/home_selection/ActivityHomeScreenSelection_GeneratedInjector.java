/*
 * Entry point installed in the activity component; Hilt_ActivityHomeScreenSelection casts its
 * component to this interface to inject the screen.
 */
package com.alravik.android.news.settings.home_selection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link ActivityHomeScreenSelection}.
 */
@OriginatingElement(
    topLevelClass = ActivityHomeScreenSelection.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ActivityHomeScreenSelection_GeneratedInjector {
  void injectActivityHomeScreenSelection(
      ActivityHomeScreenSelection activityHomeScreenSelection);
}
