package com.alravik.android.subscriptions

import javax.inject.Inject

/**
 * The GUP users as the subscription library fetches them. The library keeps every user it
 * fetches in the local data source, so the repository reads them from there.
 */
class GupUserLegacyRemoteDataSource @Inject constructor()
