/*
 * Fills QuietTimeBar's coroutine dispatcher and alert tags repository. injectMembers takes a value
 * from each provider per call and writes it through static setters, which callers holding the
 * values can also use one at a time.
 */
package com.alravik.android.news.features.base.view;

import com.alravik.android.news.features.notifications.AlertTagsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class QuietTimeBar_MembersInjector implements MembersInjector<QuietTimeBar> {
  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private final Provider<AlertTagsRepository> alertTagsRepositoryProvider;

  // The two providers have different types, so passing them in the wrong order fails to compile.
  public QuietTimeBar_MembersInjector(Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<AlertTagsRepository> alertTagsRepositoryProvider) {
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.alertTagsRepositoryProvider = alertTagsRepositoryProvider;
  }

  public static MembersInjector<QuietTimeBar> create(
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<AlertTagsRepository> alertTagsRepositoryProvider) {
    return new QuietTimeBar_MembersInjector(defaultDispatcherProvider, alertTagsRepositoryProvider);
  }

  @Override
  public void injectMembers(QuietTimeBar instance) {
    // The dispatcher is set before the repository. Each get() may return a new object or a shared
    // one, depending on the binding's scope.
    injectDefaultDispatcher(instance, defaultDispatcherProvider.get());
    injectAlertTagsRepository(instance, alertTagsRepositoryProvider.get());
  }

  public static void injectDefaultDispatcher(QuietTimeBar instance,
      CoroutineDispatcher defaultDispatcher) {
    instance.defaultDispatcher = defaultDispatcher;
  }

  public static void injectAlertTagsRepository(QuietTimeBar instance,
      AlertTagsRepository alertTagsRepository) {
    instance.alertTagsRepository = alertTagsRepository;
  }
}
