/*
 * Hilt entry point in the fragment component: Hilt_CaughtUpFragment casts its generated component
 * to this interface to reach the injection method.
 */
package com.alravik.android.news.features.caught_up;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The fragment component's entry point that injects {@link CaughtUpFragment}.
 */
@OriginatingElement(
    topLevelClass = CaughtUpFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface CaughtUpFragment_GeneratedInjector {
  /**
   * Fills the fragment's injected members; the base class calls it at most once per instance.
   */
  void injectCaughtUpFragment(CaughtUpFragment caughtUpFragment);
}
