/*
 * Contracts for deciding whether a targeted module applies on this device. Each part is built from
 * a raw JSON map through transform, then asked include, included or canPerform.
 */
package com.alravik.android.configuration.targeted_config

import android.content.Context

/**
 * Who a targeted module is for.
 */
interface Audience {
    /** The readers a module is shown to: their device, market, app version, capabilities and platform. */
    interface Segments {
        /** Whether the reader on this device is one of these readers. */
        fun include(): Boolean

        fun transform(input: Map<String, Any?>): Segments

        /** The markets a module is or is not shown in. */
        interface Market {
            fun include(): Boolean

            fun transform(input: Map<String, Any?>): Market
        }

        /** Something the device must be able to do. */
        interface Capability {
            /**
             * Takes a nullable Context, so a check may be asked without one.
             */
            fun canPerform(context: Context?): Boolean
        }

        /** The platforms a module is shown on. */
        interface Platform {
            fun included(): Boolean
        }
    }
}
