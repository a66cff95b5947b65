/*
 * The view component implements this method. Hilt_WeatherModuleCustomView casts its component to
 * this interface and calls the method to fill the view's injected fields.
 */
package com.alravik.android.news.features.front.view;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The view component's entry point that injects {@link WeatherModuleCustomView}.
 */
@OriginatingElement(
    topLevelClass = WeatherModuleCustomView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface WeatherModuleCustomView_GeneratedInjector {
  void injectWeatherModuleCustomView(
      WeatherModuleCustomView weatherModuleCustomView);
}
