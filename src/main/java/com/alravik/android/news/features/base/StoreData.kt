package com.alravik.android.news.features.base

import android.content.Context
import com.alravik.android.configuration.IStoreData
import com.alravik.android.news.features.base.utils.Utils

/**
 * The store of this build: the Amazon Appstore for Amazon builds, else Google Play.
 */
class StoreData private constructor(override val storePageUrl: String) : IStoreData {
    companion object {
        @JvmStatic
        fun getStoreData(context: Context): IStoreData = StoreData(
            if (Utils.isAmazonBuild()) "amzn://apps/android?p=${context.packageName}"
            else "market://details?id=${context.packageName}"
        )
    }
}
