/*
 * A divider row view that sizes and colours itself in its constructor, so the adapter has nothing
 * to bind.
 */
package com.alravik.android.news.features.article.listicle

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The rule drawn between two items of a listicle, full width, in the listicle divider colour. */
class ListicleDividerView(context: Context) : View(context) {
    init {
        // RecyclerView parameters, since the view is a row itself.
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            Listicle.dividerHeight(context)
        )
        setBackgroundColor(Listicle.dividerColor(context))
    }
}
