/*
 * Creates FilterCatchUpArticlesUseCase, which needs no dependencies, so create hands out one
 * shared factory and each get() builds a new use case.
 */
package com.alravik.android.news.features.caught_up.domain;

import dagger.internal.Factory;

public final class FilterCatchUpArticlesUseCase_Factory implements Factory<FilterCatchUpArticlesUseCase> {
  @Override
  public FilterCatchUpArticlesUseCase get() {
    return newInstance();
  }

  public static FilterCatchUpArticlesUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FilterCatchUpArticlesUseCase newInstance() {
    return new FilterCatchUpArticlesUseCase();
  }

  /**
   * INSTANCE is built when create first touches this holder.
   */
  private static final class InstanceHolder {
    private static final FilterCatchUpArticlesUseCase_Factory INSTANCE = new FilterCatchUpArticlesUseCase_Factory();
  }
}
