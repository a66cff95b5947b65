/*
 * Context helpers that find the Activity behind nested ContextWrappers, either leniently or
 * strictly, and report night mode. unwrapContext keeps the plain function from clashing with the
 * extension, since to Java both would be ContextKt.unwrap(Context).
 */
@file:JvmName("ContextKt")

package com.alravik.android.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration

/**
 * The activity this context wraps, however deeply (a view's context may be a theme wrapper around
 * it), or this context itself when it wraps none.
 */
fun Context.unwrap(): Context {
    var context: Context = this
    while (context !is Activity && context is ContextWrapper) {
        // A wrapper whose base is null ends the walk, and the original context is returned.
        context = context.baseContext ?: return this
    }
    return if (context is Activity) context else this
}

/** [context] unwrapped, as [Context.unwrap]. */
@JvmName("unwrapContext")
fun unwrap(context: Context): Context = context.unwrap()

/**
 * The activity this context belongs to, found through its context wrappers.
 */
fun Context.findActivity(): Activity {
    var context: Context = this
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    // Reached when the walk hits a context that is not a wrapper, so callers must only use this
    // where an activity is in the chain.
    throw IllegalStateException("No activity in the context chain of $this")
}

/** Whether the device shows its dark theme (the system's night mode). */
val Context.isSystemNightModeEnabled: Boolean
    get() = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
