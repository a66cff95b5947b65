/*
 * Per-view-type readers for a configurable view's extra settings. Each subclass keeps its defaults
 * in its fields and overwrites only the keys that are present. The shared transform runs read
 * through TransformUtil, so a value of the wrong type throws InvalidEntityException naming the
 * subclass.
 */
package com.alravik.android.news.features.base.targeting.templates.configurable_attrs

import com.alravik.android.news.features.base.targeting.TransformUtil

/**
 * The "additionalInfo" of a configurable view, by its view type.
 */
abstract class ConfigurableViewAttributes {
    /** Reads the attributes present in [input]; an absent key keeps its default. */
    protected abstract fun read(input: Map<String, Any?>)

    fun transform(input: Map<String, Any?>): ConfigurableViewAttributes {
        // this::class is the runtime subclass here, so the error message names, for example,
        // TextViewAttributes and not the base class.
        TransformUtil.transform({ read(it) }, input, this::class.java.simpleName)
        return this
    }
}

/** A text: its text (HTML for "actionText"), alignment (left, right, else centred) and style ("title" or body). */
class TextViewAttributes : ConfigurableViewAttributes() {
    var text = ""
    var alignment = "center"
    var style = ""

    override fun read(input: Map<String, Any?>) {
        // Each value is cast to String, so a number or Boolean under any of these keys makes the
        // whole set of attributes invalid.
        input["text"]?.let { text = it as String }
        input["alignment"]?.let { alignment = it as String }
        input["style"]?.let { style = it as String }
    }
}

/** A button: its label and style ("confirm" or "regular"). */
class ButtonViewAttributes : ConfigurableViewAttributes() {
    var text = ""
    var style = ""

    override fun read(input: Map<String, Any?>) {
        input["text"]?.let { text = it as String }
        input["style"]?.let { style = it as String }
    }
}

/** An image: its URL and aspect ratio as "width/height". */
class ImageViewAttributes : ConfigurableViewAttributes() {
    var imageURL = ""
    var aspectRatio = "16/9"

    override fun read(input: Map<String, Any?>) {
        input["imageURL"]?.let { imageURL = it as String }
        input["aspectRatio"]?.let { aspectRatio = it as String }
    }
}

/** Blank space of [height] dp. */
class PaddingViewAttributes : ConfigurableViewAttributes() {
    var height = 0

    override fun read(input: Map<String, Any?>) {
        // Any JSON number is accepted, and a fractional height is cut toward zero: 12.7 becomes
        // 12.
        input["height"]?.let { height = (it as Number).toInt() }
    }
}

/** A plain container: its look comes from the view's own background colour and subviews. */
class PlainViewAttributes : ConfigurableViewAttributes() {
    /**
     * There is nothing to read, so transform never fails for a plain view.
     */
    override fun read(input: Map<String, Any?>) {}
}
