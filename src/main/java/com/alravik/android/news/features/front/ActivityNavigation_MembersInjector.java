/*
 * Fills the @Inject fields of an ActivityNavigation from five providers that are held from
 * construction on. injectMembers first sets the two fields declared on the base activity through
 * BaseActivity_MembersInjector, then this class's own three. It calls get() on every provider each
 * time it runs. Each static inject method assigns a single field and can be called on its own.
 */
package com.alravik.android.news.features.front;

import com.alravik.android.content.IAnalyticsService;
import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.news.features.base.BaseActivity_MembersInjector;
import com.alravik.android.news.features.notifications.AlertTagsRepository;
import com.alravik.android.weather.utils.IWeatherUrlProducer;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Dagger members injector for ActivityNavigation: the base activity's fields through its injector,
 * then this class's own.
 */
public final class ActivityNavigation_MembersInjector implements MembersInjector<ActivityNavigation> {
  /**
   * A provider is asked for its value only inside injectMembers, so whether instances are shared
   * depends on how each binding is scoped.
   */
  private final Provider<IPreferencesRepository> preferencesRepositoryProvider;

  private final Provider<IWeatherUrlProducer> weatherUrlProducerProvider;

  private final Provider<IAnalyticsService> iAnalyticsServiceProvider;

  private final Provider<AlertTagsRepository> alertTagsRepositoryProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public ActivityNavigation_MembersInjector(
      Provider<IPreferencesRepository> preferencesRepositoryProvider,
      Provider<IWeatherUrlProducer> weatherUrlProducerProvider,
      Provider<IAnalyticsService> iAnalyticsServiceProvider,
      Provider<AlertTagsRepository> alertTagsRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.weatherUrlProducerProvider = weatherUrlProducerProvider;
    this.iAnalyticsServiceProvider = iAnalyticsServiceProvider;
    this.alertTagsRepositoryProvider = alertTagsRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  /**
   * Works the same as the constructor. The providers must come in the order of the parameters.
   */
  public static MembersInjector<ActivityNavigation> create(
      Provider<IPreferencesRepository> preferencesRepositoryProvider,
      Provider<IWeatherUrlProducer> weatherUrlProducerProvider,
      Provider<IAnalyticsService> iAnalyticsServiceProvider,
      Provider<AlertTagsRepository> alertTagsRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new ActivityNavigation_MembersInjector(preferencesRepositoryProvider, weatherUrlProducerProvider, iAnalyticsServiceProvider, alertTagsRepositoryProvider, defaultDispatcherProvider);
  }

  @Override
  public void injectMembers(ActivityNavigation instance) {
    // The base activity's fields are set first, through that class's own injector.
    BaseActivity_MembersInjector.injectPreferencesRepository(instance, preferencesRepositoryProvider.get());
    BaseActivity_MembersInjector.injectWeatherUrlProducer(instance, weatherUrlProducerProvider.get());
    injectIAnalyticsService(instance, iAnalyticsServiceProvider.get());
    injectAlertTagsRepository(instance, alertTagsRepositoryProvider.get());
    injectDefaultDispatcher(instance, defaultDispatcherProvider.get());
  }

  /**
   * injectMembers does not call this method; it sets the same field through
   * BaseActivity_MembersInjector instead.
   */
  public static void injectPreferencesRepository(ActivityNavigation instance,
      IPreferencesRepository preferencesRepository) {
    instance.preferencesRepository = preferencesRepository;
  }

  /**
   * Like the method above, injectMembers does not call this; the base injector sets this field.
   */
  public static void injectWeatherUrlProducer(ActivityNavigation instance,
      IWeatherUrlProducer weatherUrlProducer) {
    instance.weatherUrlProducer = weatherUrlProducer;
  }

  public static void injectIAnalyticsService(ActivityNavigation instance,
      IAnalyticsService iAnalyticsService) {
    // Assigns the field directly, so the field must be visible to this package.
    instance.iAnalyticsService = iAnalyticsService;
  }

  public static void injectAlertTagsRepository(ActivityNavigation instance,
      AlertTagsRepository alertTagsRepository) {
    instance.alertTagsRepository = alertTagsRepository;
  }

  public static void injectDefaultDispatcher(ActivityNavigation instance,
      CoroutineDispatcher defaultDispatcher) {
    instance.defaultDispatcher = defaultDispatcher;
  }
}
