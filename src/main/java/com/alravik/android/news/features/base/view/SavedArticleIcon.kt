/*
 * Changes the image according to selected state only when updateImage is called. Setting
 * isSelected alone leaves the old image, so set the state first and then call updateImage.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.alravik.android.news.R

/**
 * A card's button that saves its story; selected while the story is saved.
 */
class SavedArticleIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /** Shows the icon of the state the button is in: saved while selected. */
    fun updateImage() {
        setImageResource(if (isSelected) R.drawable.ic_fave_on else R.drawable.saved_articles_icon_selector)
    }
}
