/*
 * Declares the method by which Hilt's fragment component sets every @Inject field of a
 * FragmentWeatherLocations; code holding that component casts it to this interface to call it.
 */
package com.alravik.android.weather;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The fragment component's entry point that injects {@link FragmentWeatherLocations}.
 */
@OriginatingElement(
    topLevelClass = FragmentWeatherLocations.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface FragmentWeatherLocations_GeneratedInjector {
  void injectFragmentWeatherLocations(
      FragmentWeatherLocations fragmentWeatherLocations);
}
