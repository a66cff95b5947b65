/*
 * Entry point through which the activity component fills in ActivityDownloadAllArticles;
 * Hilt_ActivityDownloadAllArticles casts its component to this interface in inject().
 */
package com.alravik.android.news.settings;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link ActivityDownloadAllArticles}.
 */
@OriginatingElement(
    topLevelClass = ActivityDownloadAllArticles.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ActivityDownloadAllArticles_GeneratedInjector {
  /**
   * Sets every injected field of the screen, including the preferences it inherits.
   */
  void injectActivityDownloadAllArticles(
      ActivityDownloadAllArticles activityDownloadAllArticles);
}
