/*
 * Lets Dagger build the string-list preference source on demand. get() pulls a context and a
 * dispatcher from their providers and hands them to the static method, which calls
 * PreferencesSourceModule and rejects a null result. The factory keeps no instance itself, so each
 * get() builds a new source.
 */
package com.alravik.android.content.utils.prefs;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PreferencesSourceModule_ProvideStringListPreferenceLocalSourceFactory implements Factory<IPreferenceLocalSource<List<String>>> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public PreferencesSourceModule_ProvideStringListPreferenceLocalSourceFactory(
      Provider<Context> contextProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public IPreferenceLocalSource<List<String>> get() {
    // Both dependencies are fetched from their providers anew on each call.
    return provideStringListPreferenceLocalSource(contextProvider.get(), ioDispatcherProvider.get());
  }

  public static PreferencesSourceModule_ProvideStringListPreferenceLocalSourceFactory create(
      Provider<Context> contextProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new PreferencesSourceModule_ProvideStringListPreferenceLocalSourceFactory(contextProvider, ioDispatcherProvider);
  }

  public static IPreferenceLocalSource<List<String>> provideStringListPreferenceLocalSource(
      Context context, CoroutineDispatcher ioDispatcher) {
    return Preconditions.checkNotNullFromProvides(PreferencesSourceModule.INSTANCE.provideStringListPreferenceLocalSource(context, ioDispatcher));
  }
}
