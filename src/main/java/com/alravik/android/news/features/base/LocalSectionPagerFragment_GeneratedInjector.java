/*
 * Declares the fragment component's method that injects LocalSectionPagerFragment.
 * Hilt_LocalSectionPagerFragment casts its component to this interface and calls the method on
 * attach.
 */
package com.alravik.android.news.features.base;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The fragment component's entry point that injects {@link LocalSectionPagerFragment}.
 */
@OriginatingElement(
    topLevelClass = LocalSectionPagerFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface LocalSectionPagerFragment_GeneratedInjector {
  void injectLocalSectionPagerFragment(
      LocalSectionPagerFragment localSectionPagerFragment);
}
