package com.alravik.android.configuration

import android.content.Context

/**
 * The app store data of the build the app runs as.
 */
interface IStoreData {
    /** The app's page in the store, where the reader can rate it. */
    fun storePageUrl(context: Context): String
}
