/*
 * The view component implements this type. Hilt_SettingsView.inject casts its component here to
 * fill SettingsView's injected fields during construction.
 */
package com.alravik.android.news.features.settings;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The view component's entry point that injects {@link SettingsView}.
 */
@OriginatingElement(
    topLevelClass = SettingsView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface SettingsView_GeneratedInjector {
  void injectSettingsView(SettingsView settingsView);
}
