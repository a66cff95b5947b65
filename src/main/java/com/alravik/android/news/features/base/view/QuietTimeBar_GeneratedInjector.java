/*
 * Declares the call that Hilt_QuietTimeBar.inject() reaches by casting the view's component to
 * this type; installing it in ViewComponent puts the method on every view component.
 */
package com.alravik.android.news.features.base.view;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The view component's entry point that injects {@link QuietTimeBar}.
 */
@OriginatingElement(
    topLevelClass = QuietTimeBar.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface QuietTimeBar_GeneratedInjector {
  void injectQuietTimeBar(QuietTimeBar quietTimeBar);
}
