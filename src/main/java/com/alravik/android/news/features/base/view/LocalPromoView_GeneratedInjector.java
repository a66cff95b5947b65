/*
 * Declares the one call through which a view component fills a LocalPromoView's injected field;
 * being installed in ViewComponent, every view component offers it.
 */
package com.alravik.android.news.features.base.view;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The view component's entry point that injects {@link LocalPromoView}.
 */
@OriginatingElement(
    topLevelClass = LocalPromoView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface LocalPromoView_GeneratedInjector {
  void injectLocalPromoView(
      LocalPromoView localPromoView);
}
