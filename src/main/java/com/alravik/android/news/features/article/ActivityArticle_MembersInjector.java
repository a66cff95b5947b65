/*
 * Dagger members injector for ActivityArticle. It keeps one provider for each injected dependency.
 * injectMembers first fills the two fields declared on the base activity, using the static helpers
 * of BaseActivity_MembersInjector. It then assigns this activity's own popular-articles use case.
 * create and the constructor are interchangeable ways to build it.
 */
package com.alravik.android.news.features.article;

import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.news.features.base.BaseActivity_MembersInjector;
import com.alravik.android.news.features.popular.GetPopularArticlesUsecase;
import com.alravik.android.weather.utils.IWeatherUrlProducer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityArticle_MembersInjector implements MembersInjector<ActivityArticle> {
  private final Provider<IPreferencesRepository> preferencesRepositoryProvider;

  private final Provider<IWeatherUrlProducer> weatherUrlProducerProvider;

  private final Provider<GetPopularArticlesUsecase> getPopularArticlesUsecaseProvider;

  public ActivityArticle_MembersInjector(
      Provider<IPreferencesRepository> preferencesRepositoryProvider,
      Provider<IWeatherUrlProducer> weatherUrlProducerProvider,
      Provider<GetPopularArticlesUsecase> getPopularArticlesUsecaseProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.weatherUrlProducerProvider = weatherUrlProducerProvider;
    this.getPopularArticlesUsecaseProvider = getPopularArticlesUsecaseProvider;
  }

  public static MembersInjector<ActivityArticle> create(
      Provider<IPreferencesRepository> preferencesRepositoryProvider,
      Provider<IWeatherUrlProducer> weatherUrlProducerProvider,
      Provider<GetPopularArticlesUsecase> getPopularArticlesUsecaseProvider) {
    return new ActivityArticle_MembersInjector(preferencesRepositoryProvider, weatherUrlProducerProvider, getPopularArticlesUsecaseProvider);
  }

  /**
   * Calls get() on each provider once per injection, in the order shown. The base-activity fields
   * are set before the subclass field.
   */
  @Override
  public void injectMembers(ActivityArticle instance) {
    BaseActivity_MembersInjector.injectPreferencesRepository(instance, preferencesRepositoryProvider.get());
    BaseActivity_MembersInjector.injectWeatherUrlProducer(instance, weatherUrlProducerProvider.get());
    injectGetPopularArticlesUsecase(instance, getPopularArticlesUsecaseProvider.get());
  }

  /**
   * Writes the field directly rather than through a setter. The field must therefore stay visible
   * to this class, which lives in the same package as ActivityArticle.
   */
  public static void injectGetPopularArticlesUsecase(ActivityArticle instance,
      GetPopularArticlesUsecase getPopularArticlesUsecase) {
    instance.getPopularArticlesUsecase = getPopularArticlesUsecase;
  }
}
