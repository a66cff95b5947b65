/*
 * Lets code that Hilt does not inject fetch GupLocalDataSource from the singleton component,
 * through Hilt's entry points.
 */
package com.alravik.android.subscriptions.di

import com.alravik.android.subscriptions.data.GupLocalDataSource
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The reader's stored GUP session, for the code that Hilt does not inject. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface GupLocalDataSourceEntryPoint {
    fun getGupLocalDataSource(): GupLocalDataSource
}
