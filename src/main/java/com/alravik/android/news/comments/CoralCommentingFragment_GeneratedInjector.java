/*
 * Declares the injection method the fragment component must offer for the commenting fragment; the
 * fragment's base class casts its component to this interface and passes itself in when the
 * fragment attaches.
 */
package com.alravik.android.news.comments;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The fragment component's entry point that injects {@link CoralCommentingFragment}.
 */
@OriginatingElement(
    topLevelClass = CoralCommentingFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface CoralCommentingFragment_GeneratedInjector {
  void injectCoralCommentingFragment(CoralCommentingFragment coralCommentingFragment);
}
