/*
 * Sets SettingsActivity's one injected field, preferences, from a provider that is read once per
 * injectMembers call.
 */
package com.alravik.android.news.settings;

import com.alravik.android.euclid_repository.IPreferencesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<IPreferencesRepository> preferencesProvider;

  public SettingsActivity_MembersInjector(Provider<IPreferencesRepository> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<SettingsActivity> create(
      Provider<IPreferencesRepository> preferencesProvider) {
    // Same as the constructor; the provider is not called here.
    return new SettingsActivity_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    injectPreferences(instance, preferencesProvider.get());
  }

  // Static and public, so that the subclasses' injectors call it for their inherited field instead
  // of writing the field themselves.
  public static void injectPreferences(SettingsActivity instance,
      IPreferencesRepository preferences) {
    instance.preferences = preferences;
  }
}
