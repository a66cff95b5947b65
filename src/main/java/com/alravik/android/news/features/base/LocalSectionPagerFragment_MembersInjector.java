/*
 * Fills LocalSectionPagerFragment's three use-case fields from providers. create builds the
 * injector, and injectMembers fetches each use case at injection time and writes it with the
 * matching static setter. The setters assign the lateinit properties' backing fields, which Kotlin
 * exposes with the property's visibility, so no setter method is involved.
 */
package com.alravik.android.news.features.base;

import com.alravik.android.news.features.manage_publications.domain.GetLocalPublicationsLimitUseCase;
import com.alravik.android.news.features.manage_publications.domain.GetLocalPublicationsUseCase;
import com.alravik.android.news.features.manage_publications.domain.GetSelectedLocalPublicationUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds only providers and keeps no fragment, so one instance can inject any number of fragments.
 */
public final class LocalSectionPagerFragment_MembersInjector implements MembersInjector<LocalSectionPagerFragment> {
  private final Provider<GetLocalPublicationsUseCase> publicationsUseCaseProvider;

  private final Provider<GetSelectedLocalPublicationUseCase> selectedPublicationUseCaseProvider;

  private final Provider<GetLocalPublicationsLimitUseCase> publicationsLimitUseCaseProvider;

  public LocalSectionPagerFragment_MembersInjector(Provider<GetLocalPublicationsUseCase> publicationsUseCaseProvider,
      Provider<GetSelectedLocalPublicationUseCase> selectedPublicationUseCaseProvider,
      Provider<GetLocalPublicationsLimitUseCase> publicationsLimitUseCaseProvider) {
    this.publicationsUseCaseProvider = publicationsUseCaseProvider;
    this.selectedPublicationUseCaseProvider = selectedPublicationUseCaseProvider;
    this.publicationsLimitUseCaseProvider = publicationsLimitUseCaseProvider;
  }

  public static MembersInjector<LocalSectionPagerFragment> create(
      Provider<GetLocalPublicationsUseCase> publicationsUseCaseProvider,
      Provider<GetSelectedLocalPublicationUseCase> selectedPublicationUseCaseProvider,
      Provider<GetLocalPublicationsLimitUseCase> publicationsLimitUseCaseProvider) {
    return new LocalSectionPagerFragment_MembersInjector(publicationsUseCaseProvider, selectedPublicationUseCaseProvider, publicationsLimitUseCaseProvider);
  }

  /**
   * The order is all publications, then the selected publication, then the limit. Every provider
   * is asked afresh on each call, so unscoped bindings give each fragment new instances.
   */
  @Override
  public void injectMembers(LocalSectionPagerFragment instance) {
    injectPublicationsUseCase(instance, publicationsUseCaseProvider.get());
    injectSelectedPublicationUseCase(instance, selectedPublicationUseCaseProvider.get());
    injectPublicationsLimitUseCase(instance, publicationsLimitUseCaseProvider.get());
  }

  /**
   * Static so that other injectors can set the field without an instance of this class; a null
   * argument is stored as given.
   */
  public static void injectPublicationsUseCase(LocalSectionPagerFragment instance, GetLocalPublicationsUseCase publicationsUseCase) {
    instance.publicationsUseCase = publicationsUseCase;
  }

  public static void injectSelectedPublicationUseCase(LocalSectionPagerFragment instance,
      GetSelectedLocalPublicationUseCase selectedPublicationUseCase) {
    instance.selectedPublicationUseCase = selectedPublicationUseCase;
  }

  public static void injectPublicationsLimitUseCase(LocalSectionPagerFragment instance,
      GetLocalPublicationsLimitUseCase publicationsLimitUseCase) {
    instance.publicationsLimitUseCase = publicationsLimitUseCase;
  }
}
