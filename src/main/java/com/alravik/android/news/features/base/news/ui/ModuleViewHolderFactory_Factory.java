/*
 * Builds ModuleViewHolderFactory objects from two injected providers plus three values given at
 * call time: an adapter, a preferences repository and a weather URL producer. get(...) takes fresh
 * values from the content view-holder factory provider and the module config repository provider,
 * then passes all five values to newInstance. The assisted-factory implementation calls this get,
 * so fragment code never uses this class directly.
 */
package com.alravik.android.news.features.base.news.ui;

import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.news.features.base.news.SectionNewsListAdapter;
import com.alravik.android.news.features.base.news.modules.data.ModuleConfigRepository;
import com.alravik.android.weather.utils.IWeatherUrlProducer;

import javax.inject.Provider;

/**
 * Does not implement the no-argument Factory interface, because three of the five constructor
 * arguments are known only when a view-holder factory is requested.
 */
public final class ModuleViewHolderFactory_Factory {
  private final Provider<ContentViewHolderFactory> contentViewHolderFactoryProvider;

  private final Provider<ModuleConfigRepository> moduleConfigRepoProvider;

  public ModuleViewHolderFactory_Factory(
      Provider<ContentViewHolderFactory> contentViewHolderFactoryProvider,
      Provider<ModuleConfigRepository> moduleConfigRepoProvider) {
    this.contentViewHolderFactoryProvider = contentViewHolderFactoryProvider;
    this.moduleConfigRepoProvider = moduleConfigRepoProvider;
  }

  public ModuleViewHolderFactory get(SectionNewsListAdapter adapter,
      IPreferencesRepository preferencesRepository, IWeatherUrlProducer weatherUrlProducer) {
    // The two providers are asked again on every call, so each ModuleViewHolderFactory may get
    // different dependency objects; the three call-time arguments are passed unchanged.
    return newInstance(contentViewHolderFactoryProvider.get(), moduleConfigRepoProvider.get(), adapter, preferencesRepository, weatherUrlProducer);
  }

  public static ModuleViewHolderFactory_Factory create(
      Provider<ContentViewHolderFactory> contentViewHolderFactoryProvider,
      Provider<ModuleConfigRepository> moduleConfigRepoProvider) {
    return new ModuleViewHolderFactory_Factory(contentViewHolderFactoryProvider, moduleConfigRepoProvider);
  }

  /**
   * Argument order matches the ModuleViewHolderFactory constructor: the two injected dependencies
   * first, then adapter, preferences repository and weather URL producer. Nothing checks these
   * values for null.
   */
  public static ModuleViewHolderFactory newInstance(
      ContentViewHolderFactory contentViewHolderFactory,
      ModuleConfigRepository moduleConfigRepo, SectionNewsListAdapter adapter,
      IPreferencesRepository preferencesRepository, IWeatherUrlProducer weatherUrlProducer) {
    return new ModuleViewHolderFactory(contentViewHolderFactory, moduleConfigRepo, adapter, preferencesRepository, weatherUrlProducer);
  }
}
