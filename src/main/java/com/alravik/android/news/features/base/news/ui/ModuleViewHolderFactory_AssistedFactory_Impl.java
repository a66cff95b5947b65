/*
 * Implements the ModuleViewHolderFactory.AssistedFactory interface by sending each create call to
 * a ModuleViewHolderFactory_Factory. That factory fills in the injected dependencies and adds the
 * three arguments passed at call time.
 */
package com.alravik.android.news.features.base.news.ui;

import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.news.features.base.news.SectionNewsListAdapter;
import com.alravik.android.weather.utils.IWeatherUrlProducer;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ModuleViewHolderFactory_AssistedFactory_Impl implements ModuleViewHolderFactory.AssistedFactory {
  private final ModuleViewHolderFactory_Factory delegateFactory;

  ModuleViewHolderFactory_AssistedFactory_Impl(ModuleViewHolderFactory_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ModuleViewHolderFactory create(SectionNewsListAdapter adapter,
      IPreferencesRepository preferencesRepository, IWeatherUrlProducer weatherUrlProducer) {
    // Passes the adapter, preferences repository and weather URL producer straight through in the
    // same order; the delegate supplies the content view-holder factory and the module config
    // repository.
    return delegateFactory.get(adapter, preferencesRepository, weatherUrlProducer);
  }

  public static Provider<ModuleViewHolderFactory.AssistedFactory> create(
      ModuleViewHolderFactory_Factory delegateFactory) {
    // Wraps one implementation in an InstanceFactory, so every get() on the returned provider
    // gives the same object, while each create() call on it still builds a new
    // ModuleViewHolderFactory.
    return InstanceFactory.create(new ModuleViewHolderFactory_AssistedFactory_Impl(delegateFactory));
  }
}
