/*
 * Installed in ViewComponent so that component implements it; Hilt_WeatherRadarView's inject()
 * casts its component to this type and calls injectWeatherRadarView with itself.
 */
package com.alravik.android.weather.views;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The view component's entry point that injects {@link WeatherRadarView}.
 */
@OriginatingElement(
    topLevelClass = WeatherRadarView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface WeatherRadarView_GeneratedInjector {
  void injectWeatherRadarView(
      WeatherRadarView weatherRadarView);
}
