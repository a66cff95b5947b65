/*
 * Builds the store page link for this app's package, choosing the store by build type.
 */
package com.alravik.android.news.features.base

import android.content.Context
import com.alravik.android.configuration.IStoreData
import com.alravik.android.news.features.base.utils.Utils

/**
 * The app store data of this build; one object for the app. The store is the Amazon Appstore for
 * Amazon builds, else Google Play.
 */
object StoreData : IStoreData {
    @JvmStatic
    fun getStoreData(@Suppress("UNUSED_PARAMETER") context: Context): IStoreData = this

    override fun storePageUrl(context: Context): String =
        if (Utils.isAmazonBuild()) "amzn://apps/android?p=${context.packageName}"
        else "market://details?id=${context.packageName}"
}
