/*
 * Sets the two repository fields of a PublicationsView from Dagger providers. injectMembers asks
 * each provider for a value and passes it to a static setter that writes the field directly. The
 * static setters also let other code set one field without providers.
 */
package com.alravik.android.news.features.manage_publications;

import com.alravik.android.configuration.IConfigurationRepository;
import com.alravik.android.news.features.manage_publications.data.IPublicationRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublicationsView_MembersInjector implements MembersInjector<PublicationsView> {
  private final Provider<IPublicationRepository> publicationRepositoryProvider;

  private final Provider<IConfigurationRepository> configurationRepositoryProvider;

  /**
   * Keeps providers, not values, so each injectMembers call fetches the repositories afresh at
   * that moment.
   */
  public PublicationsView_MembersInjector(Provider<IPublicationRepository> publicationRepositoryProvider, Provider<IConfigurationRepository> configurationRepositoryProvider) {
    this.publicationRepositoryProvider = publicationRepositoryProvider;
    this.configurationRepositoryProvider = configurationRepositoryProvider;
  }

  public static MembersInjector<PublicationsView> create(Provider<IPublicationRepository> publicationRepositoryProvider, Provider<IConfigurationRepository> configurationRepositoryProvider) {
    return new PublicationsView_MembersInjector(publicationRepositoryProvider, configurationRepositoryProvider);
  }

  @Override
  public void injectMembers(PublicationsView instance) {
    injectPublicationRepository(instance, publicationRepositoryProvider.get());
    injectConfigurationRepository(instance, configurationRepositoryProvider.get());
  }

  public static void injectPublicationRepository(PublicationsView instance, IPublicationRepository publicationRepository) {
    // A direct field write, so publicationRepository must not be private in PublicationsView.
    instance.publicationRepository = publicationRepository;
  }

  public static void injectConfigurationRepository(PublicationsView instance, IConfigurationRepository configurationRepository) {
    instance.configurationRepository = configurationRepository;
  }
}
