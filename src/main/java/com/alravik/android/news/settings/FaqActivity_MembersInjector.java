/*
 * Fills FaqActivity's two injected fields. Preferences goes through
 * SettingsActivity_MembersInjector's setter, since the parent class declares it; appConfig goes
 * through injectAppConfig here. Each injectMembers call reads both providers once.
 */
package com.alravik.android.news.settings;

import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.configuration.IApplicationConfiguration;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FaqActivity_MembersInjector implements MembersInjector<FaqActivity> {
  private final Provider<IPreferencesRepository> preferencesProvider;

  private final Provider<IApplicationConfiguration> appConfigProvider;

  public FaqActivity_MembersInjector(Provider<IPreferencesRepository> preferencesProvider,
      Provider<IApplicationConfiguration> appConfigProvider) {
    this.preferencesProvider = preferencesProvider;
    this.appConfigProvider = appConfigProvider;
  }

  // Same as the constructor; the providers stay unread until injectMembers.
  public static MembersInjector<FaqActivity> create(Provider<IPreferencesRepository> preferencesProvider,
      Provider<IApplicationConfiguration> appConfigProvider) {
    return new FaqActivity_MembersInjector(preferencesProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(FaqActivity instance) {
    SettingsActivity_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
  }

  // Writes the lateinit field directly. onCreate reads it to load the FAQ page, so injection must
  // come first.
  public static void injectAppConfig(FaqActivity instance, IApplicationConfiguration appConfig) {
    instance.appConfig = appConfig;
  }
}
