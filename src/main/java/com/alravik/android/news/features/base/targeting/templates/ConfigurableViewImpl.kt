/*
 * Builds a tree of Android views from a nested map configuration. transform reads a map into this
 * node's fields and recursively into child nodes. makeView turns one child node into a single
 * widget, and onBind fills a recycled top-level ViewGroup with a plain or image root followed by a
 * vertical column of the children's views. The type string read in transform decides both which
 * attribute class parses additionalInfo and which branch makeView and onBind take, so transform
 * must run before either. build wraps the node as an item for the section news list.
 */
package com.alravik.android.news.features.base.targeting.templates

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.alravik.android.common.ui.view.FlexGlideImageView
import com.alravik.android.configuration.targeted_config.Template
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontUtils
import com.alravik.android.news.features.base.news.NewsListViewModel
import com.alravik.android.news.features.base.news.SectionNewsListViewModel
import com.alravik.android.news.features.base.targeting.TransformUtil
import com.alravik.android.news.features.base.targeting.templates.configurable_attrs.ButtonViewAttributes
import com.alravik.android.news.features.base.targeting.templates.configurable_attrs.ConfigurableViewAttributes
import com.alravik.android.news.features.base.targeting.templates.configurable_attrs.ImageViewAttributes
import com.alravik.android.news.features.base.targeting.templates.configurable_attrs.PaddingViewAttributes
import com.alravik.android.news.features.base.targeting.templates.configurable_attrs.PlainViewAttributes
import com.alravik.android.news.features.base.targeting.templates.configurable_attrs.TextViewAttributes
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.deeplinks.ActivityDeepLink
import com.alravik.android.news.features.local_storage.PreferencesManager

class ConfigurableViewImpl : Template.ConfigurableView {
    /**
     * Concrete subclass depends on type (padding, text, button, image, plain, or text attributes
     * for actionText); later code casts it to the class matching type and throws if it is absent
     * or of another class.
     */
    var additionalInfo: ConfigurableViewAttributes? = null
    /**
     * Child nodes, each built by its own transform call; only onBind on the top-level node turns
     * them into views.
     */
    var subviews: List<Template.ConfigurableView>? = null
    /**
     * Selects the branch in transform, makeView and onBind; transform rejects input that leaves it
     * null.
     */
    var type: String? = null
    var tapAction: String? = null
    var tapAnalytics: String? = null
    var backgroundColor: String? = null

    /**
     * Fills this instance in place and returns it, so fields set by an earlier call stay set when
     * a key is missing from the new map.
     */
    override fun transform(input: Map<String, Any?>): Template.ConfigurableView {
        val transform: (Map<String, Any?>) -> Unit = { data ->
            data["type"]?.let {
                type = it as String
            }
            if (type == null) {
                // type is checked before additionalInfo is read, because the attribute class is
                // picked from type.
                throw IllegalArgumentException("view type is not set")
            }
            data["tapAction"]?.let {
                var deepLink = it as String
                if (deepLink.contains("usat://")) {
                    deepLink = deepLink.substring(deepLink.indexOf("usat://") + 7)
                }
                tapAction = deepLink
            }
            data["tapAnalytics"]?.let {
                tapAnalytics = it as String
            }

            data["backgroundColor"]?.let {
                backgroundColor = it as String
            }


            data["additionalInfo"]?.let {
                // A type outside the listed cases yields null, so any additionalInfo for such a
                // type ends in the exception below.
                additionalInfo = when (type) {
                    "padding" -> PaddingViewAttributes()
                    "text" -> TextViewAttributes()
                    "button" -> ButtonViewAttributes()
                    "image" -> ImageViewAttributes()
                    "plain" -> PlainViewAttributes()
                    "actionText" -> TextViewAttributes()
                    else -> {
                        null
                    }
                }?.transform(it as Map<String, Any?>)
                    ?: throw IllegalArgumentException("view with out a type or type of $type in configurableview")
            }
            data["subviews"]?.let {
                // Each child map gets a fresh ConfigurableViewImpl, so nesting can go to any
                // depth, and list order is kept.
                subviews = (it as MutableList<Any?>).map {
                    ConfigurableViewImpl().transform(it as Map<String, Any>)
                }
            }

        }

        // Passes the parsing lambda, the raw input and this class's simple name to TransformUtil,
        // which runs the parse.
        TransformUtil.transform(transform, input, this::class.java.simpleName)
        return this
    }

    /**
     * Builds a child widget; any unknown type falls through to an empty View.
     */
    override fun makeView(context: Context): View = when (type) {
        "button" -> {
            val b = Button(context)
            val specificAttrs = additionalInfo as ButtonViewAttributes
            b.text = specificAttrs.text
            // A style other than "confirm" or "regular" leaves the platform default button look.
            when (specificAttrs.style) {
                "confirm" -> {
                    b.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.configurableview_confirm_button
                    )
                    b.setTextAppearance(R.style.configurableview_confirm_button)
                }
                "regular" -> {
                    b.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.configurableview_regular_button
                    )
                    b.setTextAppearance(R.style.configurableview_regular_button)
                }
                else -> {
                }
            }
            // Only buttons send analytics, and only when tapAnalytics is non-empty; the event is
            // tracked before the deep-link activity starts.
            if (tapAction != null) {
                b.setOnClickListener {
                    tapAnalytics?.let {
                        if (it.isNotEmpty()) {
                            AnalyticsUtility.trackGenericEvent(it, context)
                        }
                    }

                    // The stored path is appended to a fixed host and opened explicitly in
                    // ActivityDeepLink.
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("usat://*.news.example/$tapAction"),
                            context,
                            ActivityDeepLink::class.java
                        )
                    )
                }
            }
            b
        }
        "padding" -> {
            val specificAttrs = additionalInfo as PaddingViewAttributes
            // Height is given in dp and converted to pixels; width always fills the parent.
            val height = FrontUtils.dpToPx(context, specificAttrs.height)
            View(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            }
        }
        "text" -> {
            val t = TextView(context)
            val specificAttrs = additionalInfo as TextViewAttributes
            t.text = specificAttrs.text

            // Matching ignores case; any value other than left or right, including empty, centers
            // the text.
            t.textAlignment = when (specificAttrs.alignment.lowercase()) {
                "left" -> TextView.TEXT_ALIGNMENT_VIEW_START
                "right" -> TextView.TEXT_ALIGNMENT_VIEW_END
                else -> TextView.TEXT_ALIGNMENT_CENTER
            }
            when (specificAttrs.style) {
                "title" -> {
                    TextViewCompat.setTextAppearance(t, R.style.configurableview_title)
                    // Set after setTextAppearance, so this size in sp replaces any size from the
                    // style.
                    t.textSize = 22f
                }
                else -> {
                    TextViewCompat.setTextAppearance(t, R.style.configurableview_body)
                    t.textSize = 15f
                }
            }


            if (tapAction != null) {
                t.setOnClickListener {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("usat://*.news.example/$tapAction"),
                            context,
                            ActivityDeepLink::class.java
                        )
                    )
                }
            }

            t
        }
        "image" -> {
            val i = FlexGlideImageView(context)
            val specificAttrs = additionalInfo as ImageViewAttributes
            i.setImageUrl(specificAttrs.imageURL)

            // The ratio is "width/height", e.g. "16/9" gives width 16 dp and height 9 dp, each
            // converted to pixels. A part that is not an integer becomes 0, and a value without
            // "/" has no second element, so indexing [1] throws.
            val height = specificAttrs.aspectRatio.split("/")[1].toIntOrNull() ?: 0
            val heightPx = FrontUtils.dpToPx(context, height)

            val width = specificAttrs.aspectRatio.split("/")[0].toIntOrNull() ?: 0
            val widthPx = FrontUtils.dpToPx(context, width)

            i.setHeightRatio(heightPx)
            i.setWidthRatio(widthPx)
            i.scaleType = ImageView.ScaleType.CENTER_CROP

            if (tapAction != null) {
                i.setOnClickListener {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("usat://*.news.example/$tapAction"),
                            context,
                            ActivityDeepLink::class.java
                        )
                    )
                }
            }

            i
        }
        "actionText" -> {
            val t = TextView(context)
            val specificAttrs = additionalInfo as TextViewAttributes
            val linkTextColor = ContextCompat.getColor(context, R.color.standard_link_color)
            // LinkMovementMethod makes links in the HTML text clickable. This type adds no click
            // listener, so taps go only to those links.
            t.movementMethod = LinkMovementMethod.getInstance()
            t.text = Utils.getTextFromHtml(specificAttrs.text, linkTextColor)
            // setTextAppearance runs afterwards, so a text color defined in the chosen style would
            // replace this accent color.
            t.setTextColor(ContextCompat.getColor(context, R.color.accent_color))
            t.textAlignment = when (specificAttrs.alignment.lowercase()) {
                "left" -> TextView.TEXT_ALIGNMENT_VIEW_START
                "right" -> TextView.TEXT_ALIGNMENT_VIEW_END
                else -> TextView.TEXT_ALIGNMENT_CENTER
            }

            when (specificAttrs.style) {
                "title" -> {
                    TextViewCompat.setTextAppearance(t, R.style.configurableview_title)
                    t.textSize = 22f
                }
                else -> {
                    TextViewCompat.setTextAppearance(t, R.style.configurableview_body)
                    t.textSize = 15f
                }
            }

            t
        }
        else -> View(context)
    }

    override fun onBind(itemView: View?) {
        // A null view is ignored. Any other view must be a ViewGroup, or the cast below throws.
        if (itemView == null) return
        val context = itemView.context
        with(itemView as ViewGroup) {
            // Clears earlier children so rebinding a recycled view does not stack the same content
            // twice.
            removeAllViews()

            when (type) {
                "plain" -> {
                    backgroundColor?.let {
                        // The configured color is applied first. In night mode it is replaced by
                        // the standard background color, but only when a color was configured.
                        itemView.setBackgroundColor(parseColor(it))
                    }
                    if (PreferencesManager.getNightModeEnabled(context)) {
                        if (backgroundColor != null) {
                            itemView.setBackgroundColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.standard_background_color
                                )
                            )
                        }
                    }
                    // this@with is the item view itself, so the subview column is added to it
                    // directly.
                    buildSubviews(this@with)
                }
                "image" -> {
                    val i = FlexGlideImageView(context)
                    val specificAttrs = additionalInfo as ImageViewAttributes
                    i.setImageUrl(specificAttrs.imageURL)
                    // Unlike makeView, only the height part of the ratio is applied here, and no
                    // click listener is attached.
                    val height = specificAttrs.aspectRatio.split("/")[1].toIntOrNull() ?: 0
                    val heightPx = FrontUtils.dpToPx(context, height)
                    i.setHeightRatio(heightPx)
                    i.scaleType = ImageView.ScaleType.CENTER_CROP

                    addView(i)
                    // The image is added first, so the subview column follows it.
                    buildSubviews(this@with)
                }
                else -> throw IllegalArgumentException("Top Level of Configurable View can only be Plain or ImageView")
            }


        }
    }

    override fun build(): NewsListViewModel.NewsListItem = SectionNewsListViewModel.ConfigurableViewItem(
        31,
        this
    )


    private fun buildSubviews(parent: ViewGroup) {
        // Does nothing when there are no subviews. Otherwise all children go into one vertical
        // LinearLayout with 50 px side padding, added in list order.
        subviews?.let { subviews ->
            val subviewsContainer = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(50, 0, 50, 0)
            }
            parent.addView(subviewsContainer)

            subviews.forEach {
                // Each child is built with the parent's context, so its click handlers start
                // activities from that context.
                with(parent.context) {
                    subviewsContainer.addView(
                        it.makeView(this)
                    )
                }
            }
        }
    }

    // A 9-character "#RRGGBBAA" value is reordered to Android's "#AARRGGBB".
    fun parseColor(rgbaHex: String): Int =
        when (rgbaHex.length) {
            // A 4-character value repeats its three digits, e.g. "#abc" becomes "#abcabc" and is
            // then parsed as RRGGBB.
            4 -> {
                val rgb = rgbaHex.substring(1)
                Color.parseColor(rgbaHex + rgb)
            }
            7 -> Color.parseColor(rgbaHex)
            // For example "#11223344" takes alpha "44" and RGB "112233" and parses "#44112233".
            // Lengths other than 4, 7 or 9 throw.
            9 -> {
                val a = rgbaHex.substring(7)
                val rgb = rgbaHex.substring(1, 7)
                Color.parseColor("#$a$rgb")
            }
            else -> throw IllegalArgumentException("Unknown color")
        }

    override fun postProcess(): Boolean = true
}
