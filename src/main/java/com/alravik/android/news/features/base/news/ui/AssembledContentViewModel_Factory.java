/*
 * Supplies AssembledContentViewModel instances, which need no constructor arguments, through one
 * shared factory object.
 */
package com.alravik.android.news.features.base.news.ui;

import dagger.internal.Factory;

public final class AssembledContentViewModel_Factory implements Factory<AssembledContentViewModel> {
  @Override
  public AssembledContentViewModel get() {
    return newInstance();
  }

  /**
   * Every call returns the same factory, but each get() on it still builds a new view model.
   */
  public static AssembledContentViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AssembledContentViewModel newInstance() {
    return new AssembledContentViewModel();
  }

  private static final class InstanceHolder {
    private static final AssembledContentViewModel_Factory INSTANCE = new AssembledContentViewModel_Factory();
  }
}
