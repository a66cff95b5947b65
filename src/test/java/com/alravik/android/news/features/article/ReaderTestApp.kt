package com.alravik.android.news.features.article

import android.app.Activity
import android.app.Application
import android.view.View
import com.alravik.android.ads.DfpAdRetriever
import com.alravik.android.subscriptions.data.GupLocalDataSource
import com.alravik.android.subscriptions.data.GupUserLegacyLocalDataSource
import com.alravik.android.euclid_repository.IApiEnvironment
import com.alravik.android.euclid_repository.parsely.base.remote.ParseLyApi
import com.alravik.android.euclid_repository.parsely.related.RelatedContentRepository
import com.alravik.android.euclid_repository.parsely.related.RelatedIdsRemoteSource
import com.alravik.android.euclid_repository.parsely.topposts.TopPostRepository
import com.alravik.android.news.di.ParseLyModule
import com.alravik.android.news.di.TopPostsModule
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisParseLyUseCase
import com.alravik.android.news.features.article.morelikethis.TrainParselyProfileUseCase
import com.alravik.android.news.features.article.view.ArticleView
import com.alravik.android.news.features.article.view.ArticleView_GeneratedInjector
import com.alravik.android.news.features.article.view.ArticleView_MembersInjector
import com.alravik.android.news.features.popular.GetPopularArticleIdsUsecase
import com.alravik.android.news.features.popular.GetPopularArticlesUsecase
import com.alravik.android.subscriptions.GupUserLegacyRemoteDataSource
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.SubscriptionRepository
import com.alravik.android.subscriptions.domain.WatchMarketAccessUseCase
import dagger.hilt.android.components.ViewComponent
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.managers.ViewComponentManager
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import com.alravik.android.configuration.ApplicationConfigurationLegacyDataSource
import com.alravik.android.configuration.ConfigurationRepository
import com.alravik.android.configuration.IConfigurationRepository
import com.alravik.android.content.Parser
import com.alravik.android.content.news.articles.initContentApiService
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.euclid_repository.impl.PreferencesRepository
import com.alravik.android.local_storage.PreferencesSynchKeeper
import com.alravik.android.news.comments.CommentActivity
import com.alravik.android.news.comments.CommentActivity_GeneratedInjector
import com.alravik.android.news.comments.CommentActivity_MembersInjector
import com.alravik.android.news.comments.CoralCommentingFragment
import com.alravik.android.news.comments.CoralCommentingFragment_GeneratedInjector
import com.alravik.android.news.comments.CoralCommentingFragment_MembersInjector
import com.alravik.android.news.di.AppAnalyticsModule
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.ApplicationConfigurationImpl
import com.alravik.stubs.server.ContentServer
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import java.net.URL

/**
 * The application the reader's tests run in, until the app's Hilt component is in the build: it
 * injects the article and comment screens with what DaggerEuclidApp_HiltComponents_SingletonC
 * gives them (the app's configuration, preferences repository and analytics service).
 */
class ReaderTestApp : Application(), GeneratedComponentManager<Any> {
    private val component by lazy { SingletonComponent(this) }

    val preferences: IPreferencesRepository by lazy {
        PreferencesRepository(PreferencesSynchKeeper(
            getSharedPreferences("StringTags.PREFERENCES", MODE_PRIVATE),
            getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE)))
    }

    /** The stand-in server the app was pointed at by [configure]. */
    private lateinit var server: ContentServer

    override fun generatedComponent(): Any = component

    /** Parse.ly's API, answered by the stand-in server's parsely files. */
    fun parselyApi(): ParseLyApi =
        Retrofit.Builder().baseUrl(server.url() + "/files/parsely/").client(OkHttpClient())
            .addConverterFactory(JacksonConverterFactory.create(Parser.getObjectMapper())).build()
            .create(ParseLyApi::class.java)

    /** Parse.ly's recommendations for the reader, as the component's RelatedContentModule gives them. */
    fun relatedContent() = RelatedContentRepository(
        RelatedIdsRemoteSource(parselyApi(), ParseLyModule.provideParseLyItemRemoteMapper()),
        object : IApiEnvironment {
            override val isProduction = true
            override val hostname = "news.example"
        })

    /**
     * Makes the server's gup_t2_config.json with [settings] added the app's configuration, as a
     * configuration the app loaded would be; the content API is the server's.
     */
    fun configure(server: ContentServer, vararg settings: Pair<String, Any?>) {
        this.server = server
        @Suppress("UNCHECKED_CAST")
        val config = Parser.objectMapper.readValue(URL(server.url() + "/files/gup_t2_config.json"), Map::class.java) as Map<String, Any?>
        // A setting that is an object adds its fields to the object of the same name.
        val merged = config + settings.map { (key, value) ->
            key to if (value is Map<*, *> && config[key] is Map<*, *>) config[key] as Map<*, *> + value else value
        }
        ApplicationConfiguration.setAppConfig(this, ApplicationConfigurationImpl().transform(merged))
        initContentApiService(this, server.url() + "/api/%s", "test-key", "news")
    }

    class SingletonComponent(val app: ReaderTestApp) : GeneratedComponent,
        ApplicationConfiguration.ApplicationConfigurationEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        DfpAdRetriever.SubscriptionRepositoryEntryPoint {
        override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

        private val configurationRepository =
            ConfigurationRepository(app, CoroutineScope(SupervisorJob()), ApplicationConfigurationLegacyDataSource())

        override fun getConfigurationRepository(): IConfigurationRepository = configurationRepository

        override fun getSubscriptionRepository() = subscriptions

        val subscriptions by lazy {
            SubscriptionRepository(GupUserLegacyLocalDataSource(app), GupUserLegacyRemoteDataSource(),
                SubscriptionManager, GupLocalDataSource(app), CoroutineScope(SupervisorJob()))
        }

        /** The article view's members, as the component's view component injects them. */
        fun injectArticleView(articleView: ArticleView) {
            ArticleView_MembersInjector.injectWatchMarketAccessUseCase(articleView,
                WatchMarketAccessUseCase(subscriptions, configurationRepository))
            ArticleView_MembersInjector.injectMoreLikeThisParseLyUseCase(articleView, MoreLikeThisParseLyUseCase(app.relatedContent()))
            ArticleView_MembersInjector.injectTrainParselyProfileUseCase(articleView, TrainParselyProfileUseCase(app.relatedContent()))
            ArticleView_MembersInjector.injectBackgroundDispatcher(articleView, Dispatchers.IO)
        }

        override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = object : ActivityRetainedComponentBuilder {
            override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = this
            override fun build(): ActivityRetainedComponent = RetainedComponent(app, this@SingletonComponent)
        }
    }

    private class RetainedComponent(val app: ReaderTestApp, val singleton: SingletonComponent) : GeneratedComponent, ActivityRetainedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint {
        private val lifecycle = RetainedLifecycleImpl()

        override fun getActivityRetainedLifecycle() = lifecycle

        override fun activityComponentBuilder(): ActivityComponentBuilder = object : ActivityComponentBuilder {
            override fun activity(activity: Activity) = this
            override fun build(): ActivityComponent = ActivityComponentImpl(app, singleton)
        }
    }

    private class ActivityComponentImpl(val app: ReaderTestApp, val singleton: SingletonComponent) : GeneratedComponent,
        ActivityComponent, CommentActivity_GeneratedInjector, ActivityArticle_GeneratedInjector,
        DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        ViewComponentManager.ViewComponentBuilderEntryPoint {
        override fun injectCommentActivity(commentActivity: CommentActivity) =
            CommentActivity_MembersInjector.injectPrefences(commentActivity, app.preferences)

        override fun injectActivityArticle(activityArticle: ActivityArticle) {
            activityArticle.preferencesRepository = app.preferences
            val topPosts = TopPostRepository(TopPostsModule.provideTopPostRemoteSource(app.parselyApi(),
                ParseLyModule.provideParseLyItemRemoteMapper()), ApplicationConfiguration.getAppConfig(app))
            ActivityArticle_MembersInjector.injectGetPopularArticlesUsecase(activityArticle,
                GetPopularArticlesUsecase(GetPopularArticleIdsUsecase(topPosts), Dispatchers.IO, Dispatchers.Main))
        }

        override fun getHiltInternalFactoryFactory() = noHiltViewModels()

        override fun viewComponentBuilder(): ViewComponentBuilder = object : ViewComponentBuilder {
            override fun view(view: View) = this
            override fun build(): ViewComponent = ViewComponentImpl(singleton)
        }

        override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
            override fun fragment(fragment: Fragment) = this
            override fun build(): FragmentComponent = FragmentComponentImpl(app)
        }
    }

    private class FragmentComponentImpl(val app: ReaderTestApp) : GeneratedComponent, FragmentComponent,
        CoralCommentingFragment_GeneratedInjector, DefaultViewModelFactories.FragmentEntryPoint {
        override fun injectCoralCommentingFragment(coralCommentingFragment: CoralCommentingFragment) {
            CoralCommentingFragment_MembersInjector.injectConfig(coralCommentingFragment, ApplicationConfiguration.getAppConfig(app))
            CoralCommentingFragment_MembersInjector.injectPrefences(coralCommentingFragment, app.preferences)
            CoralCommentingFragment_MembersInjector.injectAnalytics(coralCommentingFragment, AppAnalyticsModule.provideIAnalyticsService(app))
        }

        override fun getHiltInternalFactoryFactory() = noHiltViewModels()
    }
}

private class ViewComponentImpl(val singleton: ReaderTestApp.SingletonComponent) : GeneratedComponent, ViewComponent,
    ArticleView_GeneratedInjector {
    override fun injectArticleView(articleView: ArticleView) = singleton.injectArticleView(articleView)
}

/** The screens here have no Hilt view models, so this builder is never asked for one. */
private fun noHiltViewModels(): DefaultViewModelFactories.InternalFactoryFactory =
    DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(emptyMap(), object : ViewModelComponentBuilder {
        override fun savedStateHandle(handle: SavedStateHandle) = this
        override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle) = this
        override fun build() = throw IllegalStateException("no Hilt view models")
    })
