/*
 * Supplies AlertTagsRepository by calling the module's INSTANCE on every get(). The factory has no
 * dependencies, so create() shares one instance.
 */
package com.alravik.android.news.di;

import com.alravik.android.news.features.notifications.AlertTagsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SingleInstanceServicesModule_ProvideAlertTagsRepositoryFactory implements Factory<AlertTagsRepository> {
  @Override
  public AlertTagsRepository get() {
    return provideAlertTagsRepository();
  }

  public static SingleInstanceServicesModule_ProvideAlertTagsRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AlertTagsRepository provideAlertTagsRepository() {
    // Static, so the repository can be obtained without a factory; a null from the module fails
    // here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(SingleInstanceServicesModule.INSTANCE.provideAlertTagsRepository());
  }

  private static final class InstanceHolder {
    private static final SingleInstanceServicesModule_ProvideAlertTagsRepositoryFactory INSTANCE = new SingleInstanceServicesModule_ProvideAlertTagsRepositoryFactory();
  }
}
