/*
 * Entry point of Hilt's activity component for ActivityArticle. The component implements this
 * interface, and injectActivityArticle fills the activity's @Inject fields, such as the
 * popular-articles use case.
 */
package com.alravik.android.news.features.article;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link ActivityArticle}.
 */
@OriginatingElement(
    topLevelClass = ActivityArticle.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ActivityArticle_GeneratedInjector {
  void injectActivityArticle(
      ActivityArticle activityArticle);
}
