/*
 * Entry point on the activity component; Hilt_SettingsActivity casts its component to this
 * interface to inject a plain SettingsActivity.
 */
package com.alravik.android.news.settings;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link SettingsActivity}.
 */
@OriginatingElement(
    topLevelClass = SettingsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SettingsActivity_GeneratedInjector {
  /**
   * Fills the preferences field.
   */
  void injectSettingsActivity(
      SettingsActivity settingsActivity);
}
