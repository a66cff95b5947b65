/*
 * Injects the fragment's one dependency: create wraps a provider in this injector, and
 * injectMembers takes a use case from that provider and writes it into the fragment through the
 * static helper.
 */
package com.alravik.android.news.features.caught_up;

import com.alravik.android.news.features.article.morelikethis.TrainParselyProfileUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CaughtUpFragment_MembersInjector implements MembersInjector<CaughtUpFragment> {
  private final Provider<TrainParselyProfileUseCase> trainParselyProfileUseCaseProvider;

  public CaughtUpFragment_MembersInjector(
      Provider<TrainParselyProfileUseCase> trainParselyProfileUseCaseProvider) {
    this.trainParselyProfileUseCaseProvider = trainParselyProfileUseCaseProvider;
  }

  public static MembersInjector<CaughtUpFragment> create(
      Provider<TrainParselyProfileUseCase> trainParselyProfileUseCaseProvider) {
    return new CaughtUpFragment_MembersInjector(trainParselyProfileUseCaseProvider);
  }

  @Override
  public void injectMembers(CaughtUpFragment instance) {
    // get() is called on every injection, so whether two fragments share one use case depends on
    // how its provider is scoped.
    injectTrainParselyProfileUseCase(instance, trainParselyProfileUseCaseProvider.get());
  }

  public static void injectTrainParselyProfileUseCase(CaughtUpFragment instance,
      TrainParselyProfileUseCase trainParselyProfileUseCase) {
    // Assigns the field directly, so the field must not be private.
    instance.trainParselyProfileUseCase = trainParselyProfileUseCase;
  }
}
