/*
 * Declares the view component's method that injects PromoViewContainer. Hilt_PromoViewContainer
 * casts its component to this interface and calls the method from each constructor.
 */
package com.alravik.android.news.features.base;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The view component's entry point that injects {@link PromoViewContainer}.
 */
@OriginatingElement(
    topLevelClass = PromoViewContainer.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface PromoViewContainer_GeneratedInjector {
  void injectPromoViewContainer(
      PromoViewContainer promoViewContainer);
}
