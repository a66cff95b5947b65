package com.alravik.android.news.di

import android.content.Context
import com.alravik.android.news.feature.yoursections.SectionColorProvider
import com.alravik.android.utils.IDeeplinking
import com.alravik.android.utils.INavModuleService
import com.alravik.android.utils.ISectionEnum
import com.alravik.android.utils.ReportingService
import com.alravik.android.weather.utils.IHideAdDialog

/** The app's reporting service, as [ActivityScopedModule] provides it. */
internal class ReportingServiceImpl : ReportingService

/** The app's hide-ad dialog, as [ActivityScopedModule] provides it. */
internal class HideAdDialogImpl : IHideAdDialog

/** The app's sections, as [ActivityScopedModule] provides them. */
internal class SectionEnumServiceImpl : ISectionEnum

/** The app's deep linking, as [ActivityScopedModule] provides it. */
internal class DeeplinkingServiceImpl : IDeeplinking

/** The navigation modules over the application [context], as [ActivityScopedModule] provides them. */
internal class NavModuleServiceImpl(@Suppress("unused") private val context: Context) : INavModuleService

/** The sections' colours over the application [context], as [ViewScopedModule] provides them. */
internal class SectionColorProviderImpl(@Suppress("unused") private val context: Context) : SectionColorProvider
