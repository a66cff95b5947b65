/*
 * Declares the method through which the activity component fills the @Inject fields of an
 * ActivityWeatherLocations; Hilt_ActivityWeatherLocations casts its component to this interface in
 * inject() and calls it once.
 */
package com.alravik.android.weather;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link ActivityWeatherLocations}.
 */
@OriginatingElement(
    topLevelClass = ActivityWeatherLocations.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ActivityWeatherLocations_GeneratedInjector {
  void injectActivityWeatherLocations(
      ActivityWeatherLocations activityWeatherLocations);
}
