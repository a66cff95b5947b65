package com.alravik.android.news.features.base.news;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The fragment component's entry point that injects {@link SectionNewsListFragment}.
 */
@OriginatingElement(
    topLevelClass = SectionNewsListFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SectionNewsListFragment_GeneratedInjector {
  void injectSectionNewsListFragment(
      SectionNewsListFragment sectionNewsListFragment);
}
