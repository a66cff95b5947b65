package com.alravik.android.configuration

/**
 * The app store data of the build the app runs as.
 */
interface IStoreData
