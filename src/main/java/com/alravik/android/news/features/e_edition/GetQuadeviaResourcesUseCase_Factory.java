/*
 * Supplies GetQuadeviaResourcesUseCase, built from an Android Context taken from the stored
 * provider on every get call; newInstance accepts a Context directly.
 */
package com.alravik.android.news.features.e_edition;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetQuadeviaResourcesUseCase_Factory implements Factory<GetQuadeviaResourcesUseCase> {
  private final Provider<Context> contextProvider;

  public GetQuadeviaResourcesUseCase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GetQuadeviaResourcesUseCase get() {
    // Each call fetches the context again and returns a new use case, so which Context is used
    // depends only on the bound provider.
    return newInstance(contextProvider.get());
  }

  public static GetQuadeviaResourcesUseCase_Factory create(Provider<Context> contextProvider) {
    return new GetQuadeviaResourcesUseCase_Factory(contextProvider);
  }

  public static GetQuadeviaResourcesUseCase newInstance(Context context) {
    return new GetQuadeviaResourcesUseCase(context);
  }
}
