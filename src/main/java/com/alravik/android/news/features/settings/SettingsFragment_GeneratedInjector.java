/*
 * The fragment component implements this type. Hilt_SettingsFragment.inject casts its component
 * here and calls injectSettingsFragment once, on first attach, to fill the fragment's injected
 * members.
 */
package com.alravik.android.news.features.settings;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The fragment component's entry point that injects {@link SettingsFragment}.
 */
@OriginatingElement(
    topLevelClass = SettingsFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SettingsFragment_GeneratedInjector {
  void injectSettingsFragment(SettingsFragment settingsFragment);
}
