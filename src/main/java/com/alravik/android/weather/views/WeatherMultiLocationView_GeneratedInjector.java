/*
 * Lets inject() in Hilt_WeatherMultiLocationView pass the view to the view component. Installing
 * the interface in ViewComponent makes that component implement it, so casting
 * generatedComponent() to this type succeeds.
 */
package com.alravik.android.weather.views;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The view component's entry point that injects {@link WeatherMultiLocationView}.
 */
@OriginatingElement(
    topLevelClass = WeatherMultiLocationView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface WeatherMultiLocationView_GeneratedInjector {
  void injectWeatherMultiLocationView(
      WeatherMultiLocationView weatherMultiLocationView);
}
