/*
 * Supplies new ContentViewHolderFactory objects, which need no arguments, through one shared,
 * lazily created factory object.
 */
package com.alravik.android.news.features.base.news.ui;

import dagger.internal.Factory;

public final class ContentViewHolderFactory_Factory implements Factory<ContentViewHolderFactory> {
  @Override
  public ContentViewHolderFactory get() {
    return newInstance();
  }

  public static ContentViewHolderFactory_Factory create() {
    // Returns the same factory object on every call; each get() on it still makes a new
    // ContentViewHolderFactory.
    return InstanceHolder.INSTANCE;
  }

  public static ContentViewHolderFactory newInstance() {
    return new ContentViewHolderFactory();
  }

  private static final class InstanceHolder {
    private static final ContentViewHolderFactory_Factory INSTANCE = new ContentViewHolderFactory_Factory();
  }
}
