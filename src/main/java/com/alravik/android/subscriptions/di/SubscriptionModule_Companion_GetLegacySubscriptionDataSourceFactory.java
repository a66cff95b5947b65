/*
 * Dagger factory for SubscriptionModule's provider. get() and the static getter both call the
 * companion's function and reject a null result. create() always hands out one shared factory,
 * since the factory holds no state.
 */
package com.alravik.android.subscriptions.di;

import com.alravik.android.subscriptions.LegacySubscriptionDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless factory for the subscription manager's legacy data source, which is one shared
 * object.
 */
public final class SubscriptionModule_Companion_GetLegacySubscriptionDataSourceFactory implements Factory<LegacySubscriptionDataSource> {
  @Override
  public LegacySubscriptionDataSource get() {
    return getLegacySubscriptionDataSource();
  }

  public static SubscriptionModule_Companion_GetLegacySubscriptionDataSourceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LegacySubscriptionDataSource getLegacySubscriptionDataSource() {
    // A null from the provider function throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(SubscriptionModule.Companion.getLegacySubscriptionDataSource());
  }

  private static final class InstanceHolder {
    /**
     * The JVM creates this on the first create(), through class initialization, with no locking in
     * this code.
     */
    private static final SubscriptionModule_Companion_GetLegacySubscriptionDataSourceFactory INSTANCE = new SubscriptionModule_Companion_GetLegacySubscriptionDataSourceFactory();
  }
}
