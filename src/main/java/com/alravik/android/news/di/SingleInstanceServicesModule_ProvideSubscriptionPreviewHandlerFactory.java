/*
 * Supplies SubscriptionPreviewHandler with no inputs by calling the module's INSTANCE. The null
 * check turns a null into NullPointerException.
 */
package com.alravik.android.news.di;

import com.alravik.android.utils.SubscriptionPreviewHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SingleInstanceServicesModule_ProvideSubscriptionPreviewHandlerFactory implements Factory<SubscriptionPreviewHandler> {
  @Override
  public SubscriptionPreviewHandler get() {
    return provideSubscriptionPreviewHandler();
  }

  public static SingleInstanceServicesModule_ProvideSubscriptionPreviewHandlerFactory create() {
    // Always returns the one instance from InstanceHolder, created the first time this method
    // runs.
    return InstanceHolder.INSTANCE;
  }

  public static SubscriptionPreviewHandler provideSubscriptionPreviewHandler() {
    // Each call runs the module method again; this class keeps no handler of its own.
    return Preconditions.checkNotNullFromProvides(SingleInstanceServicesModule.INSTANCE.provideSubscriptionPreviewHandler());
  }

  private static final class InstanceHolder {
    private static final SingleInstanceServicesModule_ProvideSubscriptionPreviewHandlerFactory INSTANCE = new SingleInstanceServicesModule_ProvideSubscriptionPreviewHandlerFactory();
  }
}
