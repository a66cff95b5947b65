/*
 * Copies nine dependencies from providers into fields of a SectionNewsListFragment. The injector
 * keeps the providers, not their values, so each injectMembers call asks every provider again;
 * whether that returns a fresh object or a shared one depends on the provider. injectMembers goes
 * through the providers in a fixed order and passes each value to a static setter that assigns one
 * fragment field directly. Those setters can also be called on their own to set a single field.
 * Because they write the fields from outside, the fragment's fields must be visible from this
 * package.
 */
package com.alravik.android.news.features.base.news;

import com.alravik.android.euclid_repository.IPreferencesRepository;
import com.alravik.android.euclid_repository.parsely.related.RelatedContentRepository;
import com.alravik.android.news.features.base.news.ui.ModuleViewHolderFactory;
import com.alravik.android.news.features.caught_up.domain.FilterAndFreezeCatchUpIdsUseCase;
import com.alravik.android.news.features.caught_up.domain.GetFrozenCatchUpIdsUseCase;
import com.alravik.android.news.features.popular.GetPopularArticlesUsecase;
import com.alravik.android.weather.utils.IWeatherUrlProducer;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Its only state is the nine final provider references, so one injector can fill any number of
 * fragments.
 */
public final class SectionNewsListFragment_MembersInjector implements MembersInjector<SectionNewsListFragment> {
  private final Provider<IWeatherUrlProducer> weatherUrlProducerProvider;

  private final Provider<IPreferencesRepository> preferencesRepositoryProvider;

  private final Provider<RelatedContentRepository> relatedContentRepositoryProvider;

  /**
   * This and the next field have the same type, CoroutineDispatcher, so nothing but position and
   * name tells the background dispatcher apart from the main one.
   */
  private final Provider<CoroutineDispatcher> backgroundDispatcherProvider;

  private final Provider<CoroutineDispatcher> mainCoroutineDispatcherProvider;

  private final Provider<FilterAndFreezeCatchUpIdsUseCase> filterAndFreezeCatchUpIdsUseCaseProvider;

  private final Provider<GetFrozenCatchUpIdsUseCase> getFrozenCatchUpIdsUseCaseProvider;

  private final Provider<GetPopularArticlesUsecase> getPopularArticlesUsecaseProvider;

  private final Provider<ModuleViewHolderFactory.AssistedFactory> viewHolderFactoryAssistedFactoryProvider;

  /**
   * Argument order must match the field meanings exactly: swapping the two dispatcher providers
   * still compiles, because they share a type, but the fragment would get its background and main
   * dispatchers reversed.
   */
  public SectionNewsListFragment_MembersInjector(
      Provider<IWeatherUrlProducer> weatherUrlProducerProvider,
      Provider<IPreferencesRepository> preferencesRepositoryProvider,
      Provider<RelatedContentRepository> relatedContentRepositoryProvider,
      Provider<CoroutineDispatcher> backgroundDispatcherProvider,
      Provider<CoroutineDispatcher> mainCoroutineDispatcherProvider,
      Provider<FilterAndFreezeCatchUpIdsUseCase> filterAndFreezeCatchUpIdsUseCaseProvider,
      Provider<GetFrozenCatchUpIdsUseCase> getFrozenCatchUpIdsUseCaseProvider,
      Provider<GetPopularArticlesUsecase> getPopularArticlesUsecaseProvider,
      Provider<ModuleViewHolderFactory.AssistedFactory> viewHolderFactoryAssistedFactoryProvider) {
    this.weatherUrlProducerProvider = weatherUrlProducerProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.relatedContentRepositoryProvider = relatedContentRepositoryProvider;
    this.backgroundDispatcherProvider = backgroundDispatcherProvider;
    this.mainCoroutineDispatcherProvider = mainCoroutineDispatcherProvider;
    this.filterAndFreezeCatchUpIdsUseCaseProvider = filterAndFreezeCatchUpIdsUseCaseProvider;
    this.getFrozenCatchUpIdsUseCaseProvider = getFrozenCatchUpIdsUseCaseProvider;
    this.getPopularArticlesUsecaseProvider = getPopularArticlesUsecaseProvider;
    this.viewHolderFactoryAssistedFactoryProvider = viewHolderFactoryAssistedFactoryProvider;
  }

  /**
   * Static entry point with the same argument order as the constructor; it returns the object
   * typed as the MembersInjector interface, so callers depend only on injectMembers.
   */
  public static MembersInjector<SectionNewsListFragment> create(
      Provider<IWeatherUrlProducer> weatherUrlProducerProvider,
      Provider<IPreferencesRepository> preferencesRepositoryProvider,
      Provider<RelatedContentRepository> relatedContentRepositoryProvider,
      Provider<CoroutineDispatcher> backgroundDispatcherProvider,
      Provider<CoroutineDispatcher> mainCoroutineDispatcherProvider,
      Provider<FilterAndFreezeCatchUpIdsUseCase> filterAndFreezeCatchUpIdsUseCaseProvider,
      Provider<GetFrozenCatchUpIdsUseCase> getFrozenCatchUpIdsUseCaseProvider,
      Provider<GetPopularArticlesUsecase> getPopularArticlesUsecaseProvider,
      Provider<ModuleViewHolderFactory.AssistedFactory> viewHolderFactoryAssistedFactoryProvider) {
    return new SectionNewsListFragment_MembersInjector(weatherUrlProducerProvider, preferencesRepositoryProvider, relatedContentRepositoryProvider, backgroundDispatcherProvider, mainCoroutineDispatcherProvider, filterAndFreezeCatchUpIdsUseCaseProvider, getFrozenCatchUpIdsUseCaseProvider, getPopularArticlesUsecaseProvider, viewHolderFactoryAssistedFactoryProvider);
  }

  @Override
  public void injectMembers(SectionNewsListFragment instance) {
    // Fields are set one at a time in this order, and each get() may build a new object. If a
    // provider throws, the fields before it are already assigned and the ones after it keep their
    // previous values, so the fragment is left partly injected.
    injectWeatherUrlProducer(instance, weatherUrlProducerProvider.get());
    injectPreferencesRepository(instance, preferencesRepositoryProvider.get());
    injectRelatedContentRepository(instance, relatedContentRepositoryProvider.get());
    injectBackgroundDispatcher(instance, backgroundDispatcherProvider.get());
    injectMainCoroutineDispatcher(instance, mainCoroutineDispatcherProvider.get());
    injectFilterAndFreezeCatchUpIdsUseCase(instance, filterAndFreezeCatchUpIdsUseCaseProvider.get());
    injectGetFrozenCatchUpIdsUseCase(instance, getFrozenCatchUpIdsUseCaseProvider.get());
    injectGetPopularArticlesUsecase(instance, getPopularArticlesUsecaseProvider.get());
    injectViewHolderFactoryAssistedFactory(instance, viewHolderFactoryAssistedFactoryProvider.get());
  }

  /**
   * Plain assignment with no null check, so a null argument is stored as is, and a second call
   * overwrites the earlier value.
   */
  public static void injectWeatherUrlProducer(SectionNewsListFragment instance,
      IWeatherUrlProducer weatherUrlProducer) {
    instance.weatherUrlProducer = weatherUrlProducer;
  }

  public static void injectPreferencesRepository(SectionNewsListFragment instance,
      IPreferencesRepository preferencesRepository) {
    instance.preferencesRepository = preferencesRepository;
  }

  public static void injectRelatedContentRepository(SectionNewsListFragment instance,
      RelatedContentRepository relatedContentRepository) {
    instance.relatedContentRepository = relatedContentRepository;
  }

  public static void injectBackgroundDispatcher(SectionNewsListFragment instance,
      CoroutineDispatcher backgroundDispatcher) {
    instance.backgroundDispatcher = backgroundDispatcher;
  }

  /**
   * Must receive the main-thread dispatcher; the setter cannot check this, because the background
   * dispatcher has the same type.
   */
  public static void injectMainCoroutineDispatcher(SectionNewsListFragment instance,
      CoroutineDispatcher mainCoroutineDispatcher) {
    instance.mainCoroutineDispatcher = mainCoroutineDispatcher;
  }

  public static void injectFilterAndFreezeCatchUpIdsUseCase(SectionNewsListFragment instance,
      FilterAndFreezeCatchUpIdsUseCase filterAndFreezeCatchUpIdsUseCase) {
    instance.filterAndFreezeCatchUpIdsUseCase = filterAndFreezeCatchUpIdsUseCase;
  }

  public static void injectGetFrozenCatchUpIdsUseCase(SectionNewsListFragment instance,
      GetFrozenCatchUpIdsUseCase getFrozenCatchUpIdsUseCase) {
    instance.getFrozenCatchUpIdsUseCase = getFrozenCatchUpIdsUseCase;
  }

  public static void injectGetPopularArticlesUsecase(SectionNewsListFragment instance,
      GetPopularArticlesUsecase getPopularArticlesUsecase) {
    instance.getPopularArticlesUsecase = getPopularArticlesUsecase;
  }

  /**
   * Stores the assisted factory, not a view-holder factory. The fragment still has to call its
   * create method with an adapter, preferences repository and weather URL producer before it has a
   * ModuleViewHolderFactory.
   */
  public static void injectViewHolderFactoryAssistedFactory(SectionNewsListFragment instance,
      ModuleViewHolderFactory.AssistedFactory viewHolderFactoryAssistedFactory) {
    instance.viewHolderFactoryAssistedFactory = viewHolderFactoryAssistedFactory;
  }
}
