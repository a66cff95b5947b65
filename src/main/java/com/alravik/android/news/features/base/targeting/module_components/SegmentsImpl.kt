/*
 * Combines device type, market, app version bounds, capabilities and platforms into one include
 * decision that holds only if every check passes. transform fills these fields from a parsed map,
 * and init stores the context and sets device from a resource flag. The context stays null unless
 * init is called, and it is what each capability receives in canPerform.
 */
package com.alravik.android.news.features.base.targeting.module_components

import android.content.Context

import com.alravik.android.configuration.targeted_config.Audience
import com.alravik.android.news.R
import com.alravik.android.news.features.base.targeting.TransformUtil

// if devices or capabilities are absent -- consider them to be included.
class SegmentsImpl() : Audience.Segments {

    var context: Context? = null

    /**
     * The cast holds because property initializers run in the delegated primary constructor, so
     * markets is already a MarketImpl here.
     */
    constructor(device : String, market : String) : this() {
        this.device = device
        (markets as MarketImpl).market = market
    }

    fun init(context : Context) {
        this.context = context
        device = if (context.resources.getBoolean(R.bool.isTablet)) "tablet" else "phone"
    }

    var device = "phone" // since we initialize it with context, use phone as default

    var devices : MutableList<String> = mutableListOf()
    var markets : Audience.Segments.Market = MarketImpl()
    var capabilities : List<Audience.Segments.Capability> = mutableListOf()
    var requiredMinAppVersion : String? = null
    var requiredMaxAppVersion : String? = null
    var platforms : Audience.Segments.Platform = PlatformsImpl()

    override fun include() : Boolean {
        val predicates = listOf(
            fun(): Boolean {
                // An empty devices list accepts any device.
                return (devices.any{it == device } || devices.isEmpty())
            },
            fun(): Boolean {
                return markets.include()
            },
            fun(): Boolean {
                // The minimum fails only when the app version is below it, and the maximum fails
                // only when the app version is above it. Both bounds are inclusive.
                return ((includeVersion(requiredMinAppVersion,less) && includeVersion(requiredMaxAppVersion,greater)))
            },
            fun(): Boolean {
                return (capabilities.all({ it.canPerform(context) }) || capabilities.isEmpty())
            },
            fun(): Boolean {
                return platforms.included()
            }
        )

        // Passes only when no predicate returns false. any stops at the first false, so later
        // predicates are not evaluated.
        return !predicates.any { f -> !f() }
    }

    override fun transform(input : Map<String, Any?>) : SegmentsImpl {
        TransformUtil.transform({
            it["devices"]?.let { value -> devices = value as MutableList<String> }

            devices = emptyJsonArray(it["devices"], devices)

            // The existing markets object is transformed in place and kept, unlike platforms,
            // which is rebuilt.
            it["markets"]?.let { value -> markets = markets.transform(value as Map<String, Any?>) }
            it["minAppVersion"]?.let { value -> requiredMinAppVersion = value as String }
            it["maxAppVersion"]?.let { value -> requiredMaxAppVersion = value as String }

            it["capabilities"]?.let {
                    value ->
                capabilities = CapabilityImpl.transformList( value as MutableList<Any?> )
            }

            // A fresh PlatformsImpl replaces the current one, so earlier platform settings are
            // dropped.
            it["platforms"]?.let { value -> platforms = PlatformsImpl().transform(value as Map<String, Any?>) }

        }, input, this::class.java.simpleName)

        return this
    }

    companion object {
        /**
         * These are only codes for compare outcomes. equal is recorded but never decides a result.
         */
        val less = 3
        val equal = 1
        val greater = 2
    }

    /**
     * Compares the fixed app version with a required version, part by part, and returns true when
     * no part gives a deciding difference. A null or empty version gives true.
     */
    private fun includeVersion(version : String?, lessOrGreater : Int) : Boolean {
        var result : Boolean? = null
        var inc : MutableList<Int> = mutableListOf()
        if (version == null) {
            return true
        }
        if (!version.isEmpty()) {
            val appv = version.split(".")
            // Required parts beyond the app version's length are compared against padded zeros.
            // Extra app parts beyond the required version's length are ignored.
            val myv = "7.12.1".split(".").toMutableList()
            // pad myv with 0 when appv has more parts than myv
            while (myv.size < appv.size) {
                myv.add("0")
            }
            var i = 0
            appv.forEach {
                try {
                    var x = myv[i].toInt()
                    var y = it.toInt()
                    if (x == y) {
                        inc.add(equal)
                    }
                    else if (x > y) {
                        inc.add(greater)
                    }
                    else {
                        inc.add(less)
                    }
                }
                catch (e : NumberFormatException) {
                    // skip parts that are not numbers
                }
                i++
            }
            // the first part that decides the comparison wins
            inc.forEach {
                when (it) {
                    greater -> {
                        when (lessOrGreater) {
                            less -> {
                                if (result == null) {
                                    result = true
                                }
                            }
                            greater -> {
                                if (result == null) {
                                    result = false
                                }
                            }
                            else -> {
                                // ignore
                            }
                        }
                    }
                    less -> {
                        when (lessOrGreater) {
                            less -> {
                                if (result == null) {
                                    result = false
                                }
                            }
                            greater -> {
                                if (result == null) {
                                    result = true
                                }
                            }
                            else -> {
                                // ignore
                            }
                        }
                    } // less
                    // else ignore, continue thru
                } // when
            }
        }
        // When all parts are equal, e.g. max "7.12" gives [equal, equal], the result stays null
        // and becomes true.
        return result ?: true
    }
}
