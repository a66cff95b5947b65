/*
 * Declares the injection method that the activity component must provide, so the activity's base
 * class can cast its component to this interface and inject the activity.
 */
package com.alravik.android.news.features.subscription_selection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link ActivitySubscriptionSelection}.
 */
@OriginatingElement(
    topLevelClass = ActivitySubscriptionSelection.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ActivitySubscriptionSelection_GeneratedInjector {
  /**
   * Called at most once per activity instance, because the base class's injected flag guards the
   * call.
   */
  void injectActivitySubscriptionSelection(
      ActivitySubscriptionSelection activitySubscriptionSelection);
}
