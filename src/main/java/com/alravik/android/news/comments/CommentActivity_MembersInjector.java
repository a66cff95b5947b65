/*
 * Sets the comment activity's prefences field from a provider. injectMembers asks the provider for
 * a repository on every call and hands it to the static setter, which writes the field directly,
 * so the field must be visible to this package.
 */
package com.alravik.android.news.comments;

import com.alravik.android.euclid_repository.IPreferencesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for CommentActivity; sets its preferences repository.
 */
public final class CommentActivity_MembersInjector implements MembersInjector<CommentActivity> {
  private final Provider<IPreferencesRepository> prefencesProvider;

  public CommentActivity_MembersInjector(Provider<IPreferencesRepository> prefencesProvider) {
    this.prefencesProvider = prefencesProvider;
  }

  public static MembersInjector<CommentActivity> create(
      Provider<IPreferencesRepository> prefencesProvider) {
    return new CommentActivity_MembersInjector(prefencesProvider);
  }

  @Override
  public void injectMembers(CommentActivity instance) {
    injectPrefences(instance, prefencesProvider.get());
  }

  /**
   * Static, so a caller that already holds a repository can set the field without going through a
   * provider.
   */
  public static void injectPrefences(CommentActivity instance, IPreferencesRepository prefences) {
    instance.prefences = prefences;
  }
}
