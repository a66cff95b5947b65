/*
 * Fills ArticleView's four injected fields from providers. injectMembers asks each provider for
 * one value and writes it straight into the view through the static setters, in declaration order.
 * Nothing is cached here, and each injectMembers call goes back to the providers, whose scope
 * decides whether the values are new objects.
 */
package com.alravik.android.news.features.article.view;

import com.alravik.android.news.features.article.morelikethis.MoreLikeThisParseLyUseCase;
import com.alravik.android.news.features.article.morelikethis.TrainParselyProfileUseCase;
import com.alravik.android.subscriptions.domain.WatchMarketAccessUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ArticleView_MembersInjector implements MembersInjector<ArticleView> {
  private final Provider<WatchMarketAccessUseCase> watchMarketAccessUseCaseProvider;

  private final Provider<MoreLikeThisParseLyUseCase> moreLikeThisParseLyUseCaseProvider;

  private final Provider<TrainParselyProfileUseCase> trainParselyProfileUseCaseProvider;

  private final Provider<CoroutineDispatcher> backgroundDispatcherProvider;

  /**
   * The providers are only stored, not called, so nothing is obtained until injectMembers runs.
   */
  public ArticleView_MembersInjector(Provider<WatchMarketAccessUseCase> watchMarketAccessUseCaseProvider, Provider<MoreLikeThisParseLyUseCase> moreLikeThisParseLyUseCaseProvider, Provider<TrainParselyProfileUseCase> trainParselyProfileUseCaseProvider, Provider<CoroutineDispatcher> backgroundDispatcherProvider) {
    this.watchMarketAccessUseCaseProvider = watchMarketAccessUseCaseProvider;
    this.moreLikeThisParseLyUseCaseProvider = moreLikeThisParseLyUseCaseProvider;
    this.trainParselyProfileUseCaseProvider = trainParselyProfileUseCaseProvider;
    this.backgroundDispatcherProvider = backgroundDispatcherProvider;
  }

  public static MembersInjector<ArticleView> create(Provider<WatchMarketAccessUseCase> watchMarketAccessUseCaseProvider, Provider<MoreLikeThisParseLyUseCase> moreLikeThisParseLyUseCaseProvider, Provider<TrainParselyProfileUseCase> trainParselyProfileUseCaseProvider, Provider<CoroutineDispatcher> backgroundDispatcherProvider) {
    return new ArticleView_MembersInjector(watchMarketAccessUseCaseProvider, moreLikeThisParseLyUseCaseProvider, trainParselyProfileUseCaseProvider, backgroundDispatcherProvider);
  }

  @Override
  public void injectMembers(ArticleView instance) {
    // Each get() happens at injection time. Since Hilt_ArticleView injects from its constructors,
    // a failing provider surfaces while the view is being constructed.
    injectWatchMarketAccessUseCase(instance, watchMarketAccessUseCaseProvider.get());
    injectMoreLikeThisParseLyUseCase(instance, moreLikeThisParseLyUseCaseProvider.get());
    injectTrainParselyProfileUseCase(instance, trainParselyProfileUseCaseProvider.get());
    injectBackgroundDispatcher(instance, backgroundDispatcherProvider.get());
  }

  public static void injectWatchMarketAccessUseCase(ArticleView instance, WatchMarketAccessUseCase watchMarketAccessUseCase) {
    // A direct field write. It works because Kotlin exposes a lateinit var's backing field with
    // the property's own visibility, so these properties have to stay non-private.
    instance.watchMarketAccessUseCase = watchMarketAccessUseCase;
  }

  public static void injectMoreLikeThisParseLyUseCase(ArticleView instance, MoreLikeThisParseLyUseCase moreLikeThisParseLyUseCase) {
    instance.moreLikeThisParseLyUseCase = moreLikeThisParseLyUseCase;
  }

  public static void injectTrainParselyProfileUseCase(ArticleView instance, TrainParselyProfileUseCase trainParselyProfileUseCase) {
    instance.trainParselyProfileUseCase = trainParselyProfileUseCase;
  }

  public static void injectBackgroundDispatcher(ArticleView instance, CoroutineDispatcher backgroundDispatcher) {
    instance.backgroundDispatcher = backgroundDispatcher;
  }
}
