/*
 * Fills ActivitySubscriptionSupport's injected fields. Preferences goes through
 * SettingsActivity_MembersInjector, since the parent declares it; appConfig and
 * localPropertiesConfiguration go through the static setters below. The three providers are kept
 * from construction, and each is read once whenever injectMembers runs.
 */
package com.alravik.android.news.settings;

import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.configuration.IApplicationConfiguration;
import com.alravik.android.configuration.ILocalPropertiesConfiguration;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ActivitySubscriptionSupport_MembersInjector implements MembersInjector<ActivitySubscriptionSupport> {
  private final Provider<IPreferencesRepository> preferencesProvider;

  private final Provider<IApplicationConfiguration> appConfigProvider;

  private final Provider<ILocalPropertiesConfiguration> localPropertiesConfigurationProvider;

  // Holds the providers only; they are resolved on each injection.
  public ActivitySubscriptionSupport_MembersInjector(Provider<IPreferencesRepository> preferencesProvider,
      Provider<IApplicationConfiguration> appConfigProvider,
      Provider<ILocalPropertiesConfiguration> localPropertiesConfigurationProvider) {
    this.preferencesProvider = preferencesProvider;
    this.appConfigProvider = appConfigProvider;
    this.localPropertiesConfigurationProvider = localPropertiesConfigurationProvider;
  }

  // Same as the constructor; no provider is called until injectMembers.
  public static MembersInjector<ActivitySubscriptionSupport> create(Provider<IPreferencesRepository> preferencesProvider,
      Provider<IApplicationConfiguration> appConfigProvider,
      Provider<ILocalPropertiesConfiguration> localPropertiesConfigurationProvider) {
    return new ActivitySubscriptionSupport_MembersInjector(preferencesProvider, appConfigProvider, localPropertiesConfigurationProvider);
  }

  // Each call asks every provider again, so a second call would overwrite the fields with whatever
  // the providers then return.
  @Override
  public void injectMembers(ActivitySubscriptionSupport instance) {
    SettingsActivity_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
    injectLocalPropertiesConfiguration(instance, localPropertiesConfigurationProvider.get());
  }

  // Must run before onCreate, which reads appConfig to find the document URL.
  public static void injectAppConfig(ActivitySubscriptionSupport instance, IApplicationConfiguration appConfig) {
    instance.appConfig = appConfig;
  }

  // Writes the lateinit backing field directly, with no null check.
  public static void injectLocalPropertiesConfiguration(ActivitySubscriptionSupport instance, ILocalPropertiesConfiguration localPropertiesConfiguration) {
    instance.localPropertiesConfiguration = localPropertiesConfiguration;
  }
}
