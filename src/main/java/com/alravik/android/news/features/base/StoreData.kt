package com.alravik.android.news.features.base

import android.content.Context
import com.alravik.android.configuration.IStoreData

/**
 * The app store data of this build; one object for the app.
 */
object StoreData : IStoreData {
    @JvmStatic
    fun getStoreData(@Suppress("UNUSED_PARAMETER") context: Context): IStoreData = this
}
