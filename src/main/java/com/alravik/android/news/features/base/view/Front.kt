/*
 * Only a namespace for FrontModule. A module may answer getView with null, and update takes a
 * Context to refresh it.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * A section front, as its modules see it.
 */
object Front {
    /** A module of a front: the view it shows in a row of the front, brought up to date on [update]. */
    abstract class FrontModule {
        abstract fun getView(container: ViewGroup): View?

        abstract fun update(context: Context)
    }
}
