package com.alravik.android.euclid_repository

/**
 * The environment the app's APIs are used in.
 */
interface IApiEnvironment {
    /** Whether the production content API is used. */
    val isProduction: Boolean

    /** The site's host name, which Parse.ly takes as the API key. */
    val hostname: String
}
