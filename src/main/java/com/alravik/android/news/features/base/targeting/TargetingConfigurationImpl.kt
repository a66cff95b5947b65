/*
 * Parses the module list and inserts the rows of matching modules into a front's list. transform
 * builds one TargetingConfigModuleImpl for each map under "modules". mapInlineModules walks the
 * modules in order of position and records in placedModules where each row landed.
 * getModuleByFrontPosition reads that map until the next call clears it.
 */
package com.alravik.android.news.features.base.targeting

import android.content.Context

import com.alravik.android.content.Transformer
import com.alravik.android.exceptions.InvalidEntityException

/**
 * The targeting configuration as read from its feed: its "modules", each placed on fronts for an
 * audience. [getModuleByFrontPosition] answers for the rows of the front placed last.
 */
class TargetingConfigurationImpl(private val context: Context) : TargetingConfiguration(),
    Transformer<Map<String, Any?>, TargetingConfigurationImpl> {

    var targetingConfigModules: List<TargetingConfigModuleImpl> = emptyList()

    /**
     * Rebuilt on every mapInlineModules call, so it only describes the latest front. Its keys are
     * indexes into that front's list after insertion.
     */
    private val placedModules = mutableMapOf<Int, TargetingConfigModuleImpl>()

    @Throws(InvalidEntityException::class)
    override fun transform(input: Map<String, Any?>): TargetingConfigurationImpl {
        TransformUtil.transform({
            it["modules"]?.let { modules ->
                @Suppress("UNCHECKED_CAST")
                targetingConfigModules = (modules as List<*>).map { m ->
                    TargetingConfigModuleImpl(context).transform(m as Map<String, Any?>)
                }
            }
        }, input, this::class.java.simpleName)
        return this
    }

    /** The module whose row is at [position] of the front placed last, if any. */
    fun getModuleByFrontPosition(position: Int): TargetingConfigModuleImpl? = placedModules[position]

    /**
     * Each module included here, whose template completes and makes a row, puts it at its position
     * (at the end when the front is shorter), in order of position; a later module at a taken
     * position goes after the one there.
     */
    override fun mapInlineModules(context: Context, request: IncludeInlinesRequest): IncludeInlinesResponse {
        placedModules.clear()
        var last = -1
        // sortedBy is stable, so modules that share a position keep the order they have in the
        // feed.
        for (module in targetingConfigModules.sortedBy { it.position }) {
            if (!module.include(request.module?.name)) continue
            val template = module.template ?: continue
            if (!template.postProcess()) continue
            val item = template.build() ?: continue
            // Rows stay in sorted order, and none lands before the previous insert. For example,
            // modules at 3, 3 and 10 inserted into a 6-row list land at 3, 4 and 8, because 10 is
            // clamped to the list's new size of 8.
            val position = maxOf(module.position, last + 1).coerceAtMost(request.listItems.size)
            request.listItems.add(position, item)
            placedModules[position] = module
            last = position
        }
        return IncludeInlinesResponse(placedModules.keys.sorted())
    }
}
