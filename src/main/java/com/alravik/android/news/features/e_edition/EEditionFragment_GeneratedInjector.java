/*
 * Hilt entry point installed in the fragment component; the fragment's Hilt base class casts its
 * component to this interface and calls injectEEditionFragment to fill the fragment's injected
 * members.
 */
package com.alravik.android.news.features.e_edition;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The fragment component's entry point that injects {@link EEditionFragment}.
 */
@OriginatingElement(
    topLevelClass = EEditionFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface EEditionFragment_GeneratedInjector {
  void injectEEditionFragment(EEditionFragment eEditionFragment);
}
