/*
 * Declares the one injection method the activity component must offer for the comment activity;
 * the activity's base class casts its component to this interface and calls it with itself.
 */
package com.alravik.android.news.comments;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The activity component's entry point that injects {@link CommentActivity}.
 */
@OriginatingElement(
    topLevelClass = CommentActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CommentActivity_GeneratedInjector {
  void injectCommentActivity(
      CommentActivity commentActivity);
}
