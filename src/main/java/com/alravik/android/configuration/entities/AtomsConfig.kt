/*
 * Exposes the modules as a read-only Kotlin Map keyed by module name.
 */
package com.alravik.android.configuration.entities

import com.alravik.android.configuration.impl.AtomsModule

/**
 * The remotely configured copy of the app's modals and prompts, one module per key such as
 * "onboarding-account" or "winback-modal".
 */
interface AtomsConfig {
    val modules: Map<String, AtomsModule>
}
