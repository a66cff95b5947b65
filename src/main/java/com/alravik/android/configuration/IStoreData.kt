package com.alravik.android.configuration

/**
 * The app store the app was installed from.
 */
interface IStoreData {
    /** The app's page in the store, where the reader can rate it. */
    val storePageUrl: String
}
