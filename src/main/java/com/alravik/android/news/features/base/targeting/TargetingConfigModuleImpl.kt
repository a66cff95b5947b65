/*
 * Holds one targeted module read from a configuration map: where it goes (fronts and position),
 * who sees it (segments), what it reports (analytics) and its template. transform fills the fields
 * from the map in a fixed order and returns this, so calls can be chained. include later decides,
 * front by front, whether the module applies.
 */
package com.alravik.android.news.features.base.targeting

import android.content.Context

import com.alravik.android.configuration.targeted_config.Template
import com.alravik.android.news.features.base.targeting.module_components.AnalyticsImpl
import com.alravik.android.news.features.base.targeting.module_components.SegmentsImpl
import com.alravik.android.news.features.base.targeting.module_components.TemplateImpl

/**
 * A targeted module: the row its [template] makes, placed at [position] on the [fronts] it names
 * (every front when none) for the readers its audience's segments include.
 */
class TargetingConfigModuleImpl(val context: Context) {
    var id = ""
    /** The id the module's rows carry; the module's [id] unless the configuration gives one. */
    var moduleId = ""
    var fronts: List<String> = emptyList()
    var position = 0
    /**
     * Segments are set up with this context at construction, so a module whose map has no audience
     * still has a segments object for include to ask.
     */
    var segments = SegmentsImpl().apply { init(this@TargetingConfigModuleImpl.context) }
    var analytics: List<AnalyticsImpl> = emptyList()
    var template: Template? = null

    /** Whether the module shows on the front named [front] for this reader. */
    fun include(front: String?): Boolean = (fronts.isEmpty() || front in fronts) && segments.include()

    fun transform(input: Map<String, Any?>): TargetingConfigModuleImpl {
        TransformUtil.transform({
            it["id"]?.let { v -> id = v as String }
            // This must follow the id line: when moduleId is absent, it falls back to the id just
            // read. The template below is built with this value.
            moduleId = it["moduleId"] as String? ?: id
            it["fronts"]?.let { v -> fronts = (v as List<*>).map { front -> front as String } }
            it["position"]?.let { v -> position = (v as Number).toInt() }
            (it["audience"] as Map<*, *>?)?.get("segments")?.let { v ->
                @Suppress("UNCHECKED_CAST")
                segments.transform(v as Map<String, Any?>)
            }
            it["analytics"]?.let { v ->
                @Suppress("UNCHECKED_CAST")
                analytics = (v as List<*>).map { a -> AnalyticsImpl().transform(a as Map<String, Any?>) }
            }
            it["template"]?.let { v ->
                @Suppress("UNCHECKED_CAST")
                template = TemplateImpl(moduleId, context).transform(v as Map<String, Any?>)
            }
        }, input, this::class.java.simpleName)
        return this
    }
}
