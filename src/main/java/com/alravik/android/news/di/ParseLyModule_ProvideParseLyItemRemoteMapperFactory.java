/*
 * Supplies ParseLyItemRemoteMapper with no inputs by calling the module's INSTANCE on every get().
 */
package com.alravik.android.news.di;

import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyItemRemoteMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ParseLyModule_ProvideParseLyItemRemoteMapperFactory implements Factory<ParseLyItemRemoteMapper> {
  @Override
  public ParseLyItemRemoteMapper get() {
    return provideParseLyItemRemoteMapper();
  }

  public static ParseLyModule_ProvideParseLyItemRemoteMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ParseLyItemRemoteMapper provideParseLyItemRemoteMapper() {
    // Each call asks the module again, so whether callers share one mapper depends on the module
    // and the component, not on this method.
    return Preconditions.checkNotNullFromProvides(ParseLyModule.INSTANCE.provideParseLyItemRemoteMapper());
  }

  /**
   * Initialized only on the first create(), which gives one shared factory.
   */
  private static final class InstanceHolder {
    private static final ParseLyModule_ProvideParseLyItemRemoteMapperFactory INSTANCE = new ParseLyModule_ProvideParseLyItemRemoteMapperFactory();
  }
}
