/*
 * Draws the coloured bar above a front module. The Color enum pairs a background drawable with a
 * text colour, and its companion lookup picks a Color from a module id and an optional front id.
 * Setting color applies the drawable, or a legacy drawable when the colour is null.
 */
package com.alravik.android.common.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.alravik.android.common.R
import com.alravik.android.news.core.entities.content.fronts.modules.Module

class ModuleDivider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * res is the divider's background drawable, and textColorRes is the title colour that
     * ModuleHeaderView applies with it.
     */
    enum class Color(val res: Int, val textColorRes: Int) {
        Red(R.drawable.module_divider_red, R.color.module_divider_red_adaptive),
        Yellow(R.drawable.module_divider_yellow, R.color.module_divider_yellow_adaptive),
        Blue(R.drawable.module_divider_blue, R.color.module_divider_blue_adaptive),
        Purple(R.drawable.module_divider_purple, R.color.module_divider_purple_adaptive),
        FsMuxBlue(R.drawable.module_divider_fs_mux_blue, R.color.module_divider_fs_mux_blue_adaptive),
        /**
         * Has its own drawable but reuses the blue text colour.
         */
        BluePurpleRed(
            R.drawable.module_divider_blue_purple_red,
            R.color.module_divider_blue_adaptive
        ),
        Grey(R.drawable.module_divider_grey, R.color.module_divider_grey_adaptive),
        ;

        companion object {
            /**
             * Called as Color[id] or Color[id, frontId]. A null id, or an id that is not a
             * Module.KnownId, yields null. For example, Color[Module.KnownId.YourPublications,
             * "top_stories"] gives Grey, and any other front id, including null, gives FsMuxBlue.
             */
            operator fun get(
                moduleId: Module.Id?,
                frontId: String? = null,
            ): Color? {
                return when (moduleId) {
                    null -> {
                        null
                    }

                    is Module.KnownId -> {
                        // Known ids without their own branch fall back to FsMuxBlue.
                        when (moduleId) {
                            Module.KnownId.Weather -> Yellow
                            Module.KnownId.Discover -> BluePurpleRed
                            Module.KnownId.Horoscopes -> Purple
                            Module.KnownId.Sports -> Red
                            Module.KnownId.EditorsPicks -> Blue
                            Module.KnownId.MoreStories -> Blue
                            Module.KnownId.Trending -> Blue
                            Module.KnownId.Recommended -> Blue
                            Module.KnownId.YourPublications -> {
                                if (frontId == "top_stories") Grey
                                else FsMuxBlue
                            }
                            Module.KnownId.YourSavedStories -> FsMuxBlue
                            Module.KnownId.YourTopics -> FsMuxBlue
                            else -> FsMuxBlue
                        }
                    }

                    else -> null
                }
            }
        }
    }

    /**
     * Null is a valid value: it shows the legacy divider rather than clearing the background.
     */
    var color: Color? = null
        set(value) {
            field = value
            if (value != null) {
                setBackgroundResource(value.res)
            } else {
                setBackgroundResource(R.drawable.module_divider_legacy)
            }
        }
}
