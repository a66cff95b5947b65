/*
 * Sets ActivityLocationPicker's one injected field, the preferences repository, asking the
 * provider anew on each injection.
 */
package com.alravik.android.news.settings.test_options;

import com.alravik.android.euclid_repository.IPreferencesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityLocationPicker_MembersInjector implements MembersInjector<ActivityLocationPicker> {
  private final Provider<IPreferencesRepository> preferencesProvider;

  public ActivityLocationPicker_MembersInjector(Provider<IPreferencesRepository> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<ActivityLocationPicker> create(Provider<IPreferencesRepository> preferencesProvider) {
    return new ActivityLocationPicker_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(ActivityLocationPicker instance) {
    // get() runs per injection, not in the constructor, so no repository is obtained before an
    // activity needs one.
    injectPreferences(instance, preferencesProvider.get());
  }

  public static void injectPreferences(ActivityLocationPicker instance, IPreferencesRepository preferences) {
    instance.preferences = preferences;
  }
}
