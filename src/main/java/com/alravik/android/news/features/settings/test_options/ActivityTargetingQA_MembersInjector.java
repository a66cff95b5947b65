/*
 * Fills ActivityTargetingQA's preferences field. The constructor and create only keep the
 * provider, and each injectMembers call asks it for an instance and passes that to the static
 * setter.
 */
package com.alravik.android.news.features.settings.test_options;

import com.alravik.android.euclid_repository.IPreferencesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityTargetingQA_MembersInjector implements MembersInjector<ActivityTargetingQA> {
  private final Provider<IPreferencesRepository> preferencesProvider;

  public ActivityTargetingQA_MembersInjector(Provider<IPreferencesRepository> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<ActivityTargetingQA> create(Provider<IPreferencesRepository> preferencesProvider) {
    return new ActivityTargetingQA_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(ActivityTargetingQA instance) {
    injectPreferences(instance, preferencesProvider.get());
  }

  /**
   * Assigns the field directly, so preferences must stay non-private and writable; a caller with
   * an IPreferencesRepository in hand can use this without a provider.
   */
  public static void injectPreferences(ActivityTargetingQA instance, IPreferencesRepository preferences) {
    instance.preferences = preferences;
  }
}
