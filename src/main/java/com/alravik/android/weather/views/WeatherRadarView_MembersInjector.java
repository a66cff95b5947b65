/*
 * Sets WeatherRadarView's storeData from a provider kept since construction. injectMembers calls
 * get() at injection time and passes the result to injectStoreData, which writes the field
 * directly and can also be called on its own.
 */
package com.alravik.android.weather.views;

import com.alravik.android.configuration.IStoreData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WeatherRadarView_MembersInjector implements MembersInjector<WeatherRadarView> {
  private final Provider<IStoreData> storeDataProvider;

  public WeatherRadarView_MembersInjector(Provider<IStoreData> storeDataProvider) {
    this.storeDataProvider = storeDataProvider;
  }

  public static MembersInjector<WeatherRadarView> create(Provider<IStoreData> storeDataProvider) {
    return new WeatherRadarView_MembersInjector(storeDataProvider);
  }

  @Override
  public void injectMembers(WeatherRadarView instance) {
    injectStoreData(instance, storeDataProvider.get());
  }

  public static void injectStoreData(WeatherRadarView instance, IStoreData storeData) {
    instance.storeData = storeData;
  }
}
