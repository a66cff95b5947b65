package com.alravik.android.news.features.settings.test_options

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import com.alravik.android.configuration.ApplicationConfigurationLegacyDataSource
import com.alravik.android.configuration.ConfigurationRepository
import com.alravik.android.configuration.IConfigurationRepository
import com.alravik.android.euclid_repository.ReaderProfileRepository
import com.alravik.android.euclid_repository.impl.PreferencesRepository
import com.alravik.android.local_storage.PreferencesSynchKeeper
import com.alravik.android.news.di.AppAnalyticsModule
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.settings.test_options.ActivityAppStateSetter
import com.alravik.android.news.settings.test_options.ActivityAppStateSetter_GeneratedInjector
import com.alravik.android.news.settings.test_options.ActivityAppStateSetter_MembersInjector
import com.alravik.android.news.settings.test_options.ActivityLocationPicker
import com.alravik.android.news.settings.test_options.ActivityLocationPicker_GeneratedInjector
import com.alravik.android.news.settings.test_options.ActivityLocationPicker_MembersInjector
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * The application the test-options tests run in, until the app's Hilt component is in the build:
 * its activity components inject the test-options screens through their members injectors, with
 * the singletons the first commit's DaggerEuclidApp_HiltComponents_SingletonC gives them (the
 * preferences repository as SingleInstanceServicesModule builds it, the reader profile, analytics
 * and the app configuration).
 */
class TestOptionsTestApp : Application(), GeneratedComponentManager<Any> {
    val preferences by lazy {
        PreferencesRepository(PreferencesSynchKeeper(
            getSharedPreferences("StringTags.PREFERENCES", Context.MODE_PRIVATE),
            getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)))
    }
    val readerProfile by lazy { ReaderProfileRepository(preferences) }
    private val component by lazy { SingletonComponent(this) }

    override fun generatedComponent(): Any = component

    private class SingletonComponent(private val app: TestOptionsTestApp) : GeneratedComponent,
        ApplicationConfiguration.ApplicationConfigurationEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
        private val configurationRepository =
            ConfigurationRepository(app, CoroutineScope(SupervisorJob()), ApplicationConfigurationLegacyDataSource())

        override fun getConfigurationRepository(): IConfigurationRepository = configurationRepository

        override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = object : ActivityRetainedComponentBuilder {
            override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = this
            override fun build(): ActivityRetainedComponent = RetainedComponent(app)
        }
    }

    private class RetainedComponent(private val app: TestOptionsTestApp) : GeneratedComponent, ActivityRetainedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint {
        private val lifecycle = RetainedLifecycleImpl()

        override fun getActivityRetainedLifecycle() = lifecycle

        override fun activityComponentBuilder(): ActivityComponentBuilder = object : ActivityComponentBuilder {
            override fun activity(activity: Activity) = this
            override fun build(): ActivityComponent = ActivityComponentImpl(app)
        }
    }

    private class ActivityComponentImpl(private val app: TestOptionsTestApp) : GeneratedComponent, ActivityComponent,
        ActivityRemoteConfigQA_GeneratedInjector, ActivityTargetingQA_GeneratedInjector,
        ActivityAppStateSetter_GeneratedInjector, ActivityLocationPicker_GeneratedInjector,
        DefaultViewModelFactories.ActivityEntryPoint {
        override fun injectActivityRemoteConfigQA(activityRemoteConfigQA: ActivityRemoteConfigQA) {
            ActivityRemoteConfigQA_MembersInjector.injectAnalytics(activityRemoteConfigQA, AppAnalyticsModule.provideIAnalyticsService(app))
            ActivityRemoteConfigQA_MembersInjector.injectPreferences(activityRemoteConfigQA, app.preferences)
            ActivityRemoteConfigQA_MembersInjector.injectAppConfig(activityRemoteConfigQA, ApplicationConfiguration.getAppConfig(app))
        }

        override fun injectActivityTargetingQA(activityTargetingQA: ActivityTargetingQA) =
            ActivityTargetingQA_MembersInjector.injectPreferences(activityTargetingQA, app.preferences)

        override fun injectActivityAppStateSetter(activityAppStateSetter: ActivityAppStateSetter) {
            ActivityAppStateSetter_MembersInjector.injectPreferences(activityAppStateSetter, app.preferences)
            ActivityAppStateSetter_MembersInjector.injectReaderProfileRepository(activityAppStateSetter, app.readerProfile)
        }

        override fun injectActivityLocationPicker(activityLocationPicker: ActivityLocationPicker) =
            ActivityLocationPicker_MembersInjector.injectPreferences(activityLocationPicker, app.preferences)

        override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
            DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(emptyMap(), NoHiltViewModels)
    }

    /** No test-options screen has Hilt view models, so this builder is never asked for one. */
    private object NoHiltViewModels : ViewModelComponentBuilder {
        override fun savedStateHandle(handle: SavedStateHandle) = this
        override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle) = this
        override fun build() = throw IllegalStateException("no Hilt view models")
    }
}
