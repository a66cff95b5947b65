/*
 * The activity component implements this type. Hilt_ActivityRemoteConfigQA.inject casts its
 * component here and calls it once, when the activity's context first becomes available, to fill
 * its members.
 */
package com.alravik.android.news.features.settings.test_options;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link ActivityRemoteConfigQA}.
 */
@OriginatingElement(
    topLevelClass = ActivityRemoteConfigQA.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ActivityRemoteConfigQA_GeneratedInjector {
  void injectActivityRemoteConfigQA(
      ActivityRemoteConfigQA activityRemoteConfigQA);
}
