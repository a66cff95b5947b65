/*
 * Supplies per-activity services to Hilt: one interface binding maps the module-config repository
 * to its implementation, and companion providers build the reporting, ad-hiding, section,
 * deeplinking, navigation, weather-URL and subscription-header services. None of the providers has
 * a scope annotation, so each injection into an activity's graph runs the provider again and gets
 * a new object. The subscription-header handler draws on objects from the wider graph: the app
 * configuration repository and the subscription preview handler.
 */
package com.alravik.android.news.di

import android.content.Context

import com.alravik.android.news.features.base.news.modules.data.ModuleConfigRepository
import com.alravik.android.news.features.base.news.modules.data.ModuleConfigRepositoryImpl
import com.alravik.android.news.features.base.utils.UrlProducer
import com.alravik.android.news.features.base.utils.WinbackUtils
import com.alravik.android.news.features.configuration.AppConfigRepository
import com.alravik.android.utils.IDeeplinking
import com.alravik.android.utils.INavModuleService
import com.alravik.android.utils.ISectionEnum
import com.alravik.android.utils.ReportingService
import com.alravik.android.utils.SubscriptionPreviewHandler
import com.alravik.android.utils.WebViewSubscriptionHeaderHandler
import com.alravik.android.weather.utils.IHideAdDialog
import com.alravik.android.weather.utils.IWeatherUrlProducer

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
@InstallIn(ActivityComponent::class)
internal interface ActivityScopedModule {
    @Binds
    fun bindModuleConfigRepo(impl: ModuleConfigRepositoryImpl): ModuleConfigRepository
    companion object {
        @Provides
        fun provideReportingService(): ReportingService {
            return ReportingServiceImpl()
        }

        @Provides
        fun provideHideAdView(): IHideAdDialog {
            return HideAdDialogImpl()
        }

        @Provides
        fun provideSectionEnumService(): ISectionEnum {
            return SectionEnumServiceImpl()
        }

        @Provides
        fun provideDeeplinkingService(): IDeeplinking {
            return DeeplinkingServiceImpl()
        }

        @Provides
        fun provideNavModuleService(@ApplicationContext context: Context): INavModuleService {
            return NavModuleServiceImpl(context)
        }
        @Provides
        fun provideWeatherUrlProducer(): IWeatherUrlProducer {
            // Adapter with no state of its own: each method passes its arguments unchanged to the
            // matching UrlProducer function, so weather code can depend on the interface alone.
            return object : IWeatherUrlProducer {
                override fun produceWeatherCurrentConditionsUrl(context: Context, locationId: String): String {
                    return UrlProducer.produceWeatherCurrentConditionsUrl(context,locationId)
                }

                override fun produceWeatherRadarUrl(context: Context, locationId: String): String {
                    return UrlProducer.produceWeatherRadarUrl(context,locationId)
                }

                override fun produceWeatherHourlyUrl(context: Context, locationId: String): String {
                    return UrlProducer.produceWeatherHourlyUrl(context,locationId)
                }

                override fun produceWeatherDailyUrl(context: Context, locationId: String): String {
                    return UrlProducer.produceWeatherDailyUrl(context,locationId)
                }

                override fun produceWeatherSearchUrl(context: Context, latLng: String): String {
                    return UrlProducer.produceWeatherSearchUrl(context,latLng)
                }
            }
        }
        @Provides
        fun provideWebViewSubscriptionHeaderHandler(appConfigRepository: AppConfigRepository, subscriptionPreviewHandler: SubscriptionPreviewHandler,
                                                    context: Context
        ): WebViewSubscriptionHeaderHandler {
            // The hostname and the winback-adjusted toolbar entry point are evaluated once, here,
            // so the handler gets their values as they stand at the moment it is provided.
            return WebViewSubscriptionHeaderHandler(
                appConfigRepository.current.fireFlyConfig.hostname,subscriptionPreviewHandler,
                WinbackUtils.winbackAdjustedEntryPoint(context, "toolbar"),
                context)
        }
    }
}
