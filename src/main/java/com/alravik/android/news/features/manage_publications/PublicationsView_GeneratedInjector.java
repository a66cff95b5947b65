/*
 * Installed in the view component, so that component carries injectPublicationsView, and code
 * holding the component casts it to this interface to set a PublicationsView's injected members.
 */
package com.alravik.android.news.features.manage_publications;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The view component's entry point that injects {@link PublicationsView}.
 */
@OriginatingElement(
    topLevelClass = PublicationsView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface PublicationsView_GeneratedInjector {
  void injectPublicationsView(
      PublicationsView publicationsView);
}
