/*
 * Fills the four injected fields of ActivityProfile. Preferences, declared on SettingsActivity,
 * goes through that class's injector; appConfig and the two subscription handlers go through the
 * static setters here. The providers are held from construction and read only inside
 * injectMembers, one get() each per call, so nothing is resolved until an activity is injected.
 */
package com.alravik.android.news.settings;

import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.configuration.IApplicationConfiguration;
import com.alravik.android.utils.SubscriptionPreviewHandler;
import com.alravik.android.utils.WebViewSubscriptionHeaderHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ActivityProfile_MembersInjector implements MembersInjector<ActivityProfile> {
  private final Provider<IPreferencesRepository> preferencesProvider;

  private final Provider<IApplicationConfiguration> appConfigProvider;

  private final Provider<SubscriptionPreviewHandler> subscriptionPreviewHandlerProvider;

  private final Provider<WebViewSubscriptionHeaderHandler> webViewSubscriptionHeaderHandlerProvider;

  public ActivityProfile_MembersInjector(Provider<IPreferencesRepository> preferencesProvider,
      Provider<IApplicationConfiguration> appConfigProvider,
      Provider<SubscriptionPreviewHandler> subscriptionPreviewHandlerProvider,
      Provider<WebViewSubscriptionHeaderHandler> webViewSubscriptionHeaderHandlerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.appConfigProvider = appConfigProvider;
    this.subscriptionPreviewHandlerProvider = subscriptionPreviewHandlerProvider;
    this.webViewSubscriptionHeaderHandlerProvider = webViewSubscriptionHeaderHandlerProvider;
  }

  // Same as the constructor: the providers are stored, not called.
  public static MembersInjector<ActivityProfile> create(Provider<IPreferencesRepository> preferencesProvider,
      Provider<IApplicationConfiguration> appConfigProvider,
      Provider<SubscriptionPreviewHandler> subscriptionPreviewHandlerProvider,
      Provider<WebViewSubscriptionHeaderHandler> webViewSubscriptionHeaderHandlerProvider) {
    return new ActivityProfile_MembersInjector(preferencesProvider, appConfigProvider, subscriptionPreviewHandlerProvider, webViewSubscriptionHeaderHandlerProvider);
  }

  // Sets the inherited field first, then this class's own fields in declaration order; the setters
  // do not depend on each other.
  @Override
  public void injectMembers(ActivityProfile instance) {
    // Reuses SettingsActivity_MembersInjector's static setter, since the field is declared on the
    // parent class.
    SettingsActivity_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
    injectSubscriptionPreviewHandler(instance, subscriptionPreviewHandlerProvider.get());
    injectWebViewSubscriptionHeaderHandler(instance, webViewSubscriptionHeaderHandlerProvider.get());
  }

  // Writes the lateinit field directly. This must happen before onCreate, which reads appConfig to
  // build the page URL.
  public static void injectAppConfig(ActivityProfile instance, IApplicationConfiguration appConfig) {
    instance.appConfig = appConfig;
  }

  // Assigns the field with no null check, like the other setters.
  public static void injectSubscriptionPreviewHandler(ActivityProfile instance, SubscriptionPreviewHandler subscriptionPreviewHandler) {
    instance.subscriptionPreviewHandler = subscriptionPreviewHandler;
  }

  // The handler set here decides, inside onCreate's WebViewClient, which navigations the WebView
  // does not load itself.
  public static void injectWebViewSubscriptionHeaderHandler(ActivityProfile instance, WebViewSubscriptionHeaderHandler webViewSubscriptionHeaderHandler) {
    instance.webViewSubscriptionHeaderHandler = webViewSubscriptionHeaderHandler;
  }
}
