package com.alravik.android.news.features.front

import android.content.Context
import com.alravik.android.configuration.ConfigurationRepository
import com.alravik.android.content.utils.prefs.IPreferenceLocalSource
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.euclid_repository.impl.ApiEnvironment
import com.alravik.android.euclid_repository.parsely.related.RelatedContentRepository
import com.alravik.android.euclid_repository.parsely.topposts.TopPostRepository
import com.alravik.android.news.di.ActivityScopedModule
import com.alravik.android.news.di.ParseLyModule
import com.alravik.android.news.di.SingleInstanceServicesModule
import com.alravik.android.news.di.TopPostsModule
import com.alravik.android.news.di.repository.RelatedContentModule
import com.alravik.android.news.features.article.morelikethis.TrainParselyProfileUseCase
import com.alravik.android.news.features.base.PromoViewContainer
import com.alravik.android.news.features.base.PromoViewContainer_MembersInjector
import com.alravik.android.news.features.base.news.SectionNewsListAdapter
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.base.news.SectionNewsListFragment_MembersInjector
import com.alravik.android.news.features.base.news.modules.data.ModuleConfigRepositoryImpl
import com.alravik.android.news.features.base.news.ui.ContentViewHolderFactory
import com.alravik.android.news.features.base.news.ui.ModuleViewHolderFactory
import com.alravik.android.news.features.caught_up.domain.FilterAndFreezeCatchUpIdsUseCase
import com.alravik.android.news.features.caught_up.domain.FilterCatchUpArticlesUseCase
import com.alravik.android.news.features.caught_up.domain.GetCatchUpEntertainmentArticlesIdsUseCase
import com.alravik.android.news.features.caught_up.domain.GetFrozenCatchUpIdsUseCase
import com.alravik.android.news.features.caught_up.domain.IsACatchUpEntertainmentDayUseCase
import com.alravik.android.news.features.caught_up.domain.SaveFrozenCatchUpIdsUseCase
import com.alravik.android.news.features.configuration.AppConfigRepository
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.popular.GetPopularArticleIdsUsecase
import com.alravik.android.news.features.popular.GetPopularArticlesUsecase
import com.alravik.android.subscriptions.data.GupLocalDataSource
import com.alravik.android.utils.CalendarDateTimeUtilityKt
import com.alravik.android.weather.utils.IWeatherUrlProducer
import kotlinx.coroutines.Dispatchers

/**
 * What the test applications' components inject into the section fronts, as the first commit's
 * DaggerEuclidApp_HiltComponents_SingletonC builds it: a front's members (its FragmentCImpl) and
 * a promo front's web page (its ViewCImpl).
 */
class SectionFrontInjection(
    private val app: Context,
    private val preferences: IPreferencesRepository,
    private val configurationRepository: ConfigurationRepository,
    private val stringLists: IPreferenceLocalSource<List<String>>,
    private val weatherUrlProducer: IWeatherUrlProducer
) {
    val relatedContent: RelatedContentRepository by lazy {
        RelatedContentModule.provideRelatedContentRepository(
            RelatedContentModule.provideRelatedIdsRemoteSource(ParseLyModule.provideParseLyApi(ParseLyModule.provideParseLyRetrofit()),
                ParseLyModule.provideParseLyItemRemoteMapper()),
            ApiEnvironment(preferences, ApplicationConfiguration.getAppConfig(app)))
    }

    private val topPosts by lazy {
        TopPostRepository(TopPostsModule.provideTopPostRemoteSource(
            ParseLyModule.provideParseLyApi(ParseLyModule.provideParseLyRetrofit()), ParseLyModule.provideParseLyItemRemoteMapper()),
            ApplicationConfiguration.getAppConfig(app))
    }

    private fun isACatchUpEntertainmentDay() =
        IsACatchUpEntertainmentDayUseCase(ApplicationConfiguration.getAppConfig(app), CalendarDateTimeUtilityKt)

    fun inject(fragment: SectionNewsListFragment) {
        val popularIds = GetPopularArticleIdsUsecase(topPosts)
        SectionNewsListFragment_MembersInjector.injectWeatherUrlProducer(fragment, weatherUrlProducer)
        SectionNewsListFragment_MembersInjector.injectPreferencesRepository(fragment, preferences)
        SectionNewsListFragment_MembersInjector.injectRelatedContentRepository(fragment, relatedContent)
        SectionNewsListFragment_MembersInjector.injectBackgroundDispatcher(fragment, Dispatchers.IO)
        SectionNewsListFragment_MembersInjector.injectMainCoroutineDispatcher(fragment, Dispatchers.Main)
        SectionNewsListFragment_MembersInjector.injectFilterAndFreezeCatchUpIdsUseCase(fragment,
            FilterAndFreezeCatchUpIdsUseCase(popularIds, GetCatchUpEntertainmentArticlesIdsUseCase(isACatchUpEntertainmentDay(), topPosts),
                FilterCatchUpArticlesUseCase(), SaveFrozenCatchUpIdsUseCase(stringLists)))
        SectionNewsListFragment_MembersInjector.injectGetFrozenCatchUpIdsUseCase(fragment,
            GetFrozenCatchUpIdsUseCase(stringLists, isACatchUpEntertainmentDay()))
        SectionNewsListFragment_MembersInjector.injectGetPopularArticlesUsecase(fragment,
            GetPopularArticlesUsecase(popularIds, Dispatchers.IO, Dispatchers.Main))
        SectionNewsListFragment_MembersInjector.injectViewHolderFactoryAssistedFactory(fragment,
            object : ModuleViewHolderFactory.AssistedFactory {
                override fun create(sectionNewsListAdapter: SectionNewsListAdapter, preferencesRepository: IPreferencesRepository,
                                    weatherUrlProducer: IWeatherUrlProducer) =
                    ModuleViewHolderFactory(ContentViewHolderFactory(), ModuleConfigRepositoryImpl(configurationRepository),
                        sectionNewsListAdapter, preferencesRepository, weatherUrlProducer)
            })
    }

    /** [view] is in the screen [context]. */
    fun inject(view: PromoViewContainer, context: Context) {
        PromoViewContainer_MembersInjector.injectTrainParselyProfileUseCase(view, TrainParselyProfileUseCase(relatedContent))
        PromoViewContainer_MembersInjector.injectGupLocalDataSource(view, GupLocalDataSource(app))
        PromoViewContainer_MembersInjector.injectWebViewSubscriptionHeaderHandler(view,
            ActivityScopedModule.provideWebViewSubscriptionHeaderHandler(AppConfigRepository(app),
                SingleInstanceServicesModule.provideSubscriptionPreviewHandler(), context))
    }
}
