/*
 * Declares the single method through which Hilt's activity component sets every @Inject field of a
 * given ActivityWeatherSearch; code holding the component casts it to this interface to reach the
 * method.
 */
package com.alravik.android.weather;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link ActivityWeatherSearch}.
 */
@OriginatingElement(
    topLevelClass = ActivityWeatherSearch.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ActivityWeatherSearch_GeneratedInjector {
  void injectActivityWeatherSearch(
      ActivityWeatherSearch activityWeatherSearch);
}
