/*
 * Sets ActivityAppStateSetter's two fields, the preferences and reader-profile repositories, from
 * their providers; injectMembers calls the static setters, which only assign the package-visible
 * fields.
 */
package com.alravik.android.news.settings.test_options;

import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.euclid_repository.IReaderProfileRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityAppStateSetter_MembersInjector implements MembersInjector<ActivityAppStateSetter> {
  private final Provider<IPreferencesRepository> preferencesProvider;

  private final Provider<IReaderProfileRepository> readerProfileRepositoryProvider;

  public ActivityAppStateSetter_MembersInjector(Provider<IPreferencesRepository> preferencesProvider, Provider<IReaderProfileRepository> readerProfileRepositoryProvider) {
    this.preferencesProvider = preferencesProvider;
    this.readerProfileRepositoryProvider = readerProfileRepositoryProvider;
  }

  /**
   * Same as the constructor; both providers are kept and asked only when injectMembers runs.
   */
  public static MembersInjector<ActivityAppStateSetter> create(Provider<IPreferencesRepository> preferencesProvider, Provider<IReaderProfileRepository> readerProfileRepositoryProvider) {
    return new ActivityAppStateSetter_MembersInjector(preferencesProvider, readerProfileRepositoryProvider);
  }

  @Override
  public void injectMembers(ActivityAppStateSetter instance) {
    // Each injection calls get() anew, so the binding's scope decides whether two activities share
    // one repository.
    injectPreferences(instance, preferencesProvider.get());
    injectReaderProfileRepository(instance, readerProfileRepositoryProvider.get());
  }

  /**
   * Public and static so another injector can set just this field, as the home-selection injector
   * does with SettingsActivity's setter.
   */
  public static void injectPreferences(ActivityAppStateSetter instance, IPreferencesRepository preferences) {
    instance.preferences = preferences;
  }

  public static void injectReaderProfileRepository(ActivityAppStateSetter instance, IReaderProfileRepository readerProfileRepository) {
    instance.readerProfileRepository = readerProfileRepository;
  }
}
