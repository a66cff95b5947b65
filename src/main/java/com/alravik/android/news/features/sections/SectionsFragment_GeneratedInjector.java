/*
 * The fragment component implements this type, so code holding that component can cast it here and
 * pass a SectionsFragment to have its injected members set.
 */
package com.alravik.android.news.features.sections;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The fragment component's entry point that injects {@link SectionsFragment}.
 */
@OriginatingElement(
    topLevelClass = SectionsFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SectionsFragment_GeneratedInjector {
  void injectSectionsFragment(
      SectionsFragment sectionsFragment);
}
