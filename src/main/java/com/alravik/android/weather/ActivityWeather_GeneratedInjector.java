/*
 * Declares the method the activity component uses to fill the @Inject fields of an
 * ActivityWeather; inject() in Hilt_ActivityWeather casts its component to this interface and
 * calls it once.
 */
package com.alravik.android.weather;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link ActivityWeather}.
 */
@OriginatingElement(
    topLevelClass = ActivityWeather.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ActivityWeather_GeneratedInjector {
  void injectActivityWeather(
      ActivityWeather activityWeather);
}
