/*
 * Hilt's activity component implements this interface; Hilt_ActivityOnBoard casts the component to
 * it and calls the method once to fill ActivityOnBoard's @Inject members.
 */
package com.alravik.android.news.features.onboarding;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link ActivityOnBoard}.
 */
@OriginatingElement(
    topLevelClass = ActivityOnBoard.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ActivityOnBoard_GeneratedInjector {
  void injectActivityOnBoard(
      ActivityOnBoard activityOnBoard);
}
