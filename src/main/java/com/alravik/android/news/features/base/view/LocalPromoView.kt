/*
 * Stacks a title, a choose button and a close button vertically, all made in code. Both buttons
 * pass the tapped view to whichever listener is set; with none set, taps do nothing. Only the
 * close button is kept in a field, because hideCloseButton must reach it later.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.alravik.android.configuration.IConfigurationRepository
import com.alravik.android.news.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The invitation to choose local publications, with a button to choose them and one to close the
 * invitation; the listener is told which was pressed.
 */
@AndroidEntryPoint
class LocalPromoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Hilt_LocalPromoView(context, attrs, defStyleAttr) {

    interface LocalPromoViewClickListener {
        fun onCloseButtonClicked(v: View)

        fun onChoosePublicationsClicked(v: View)
    }

    @Inject
    lateinit var configurationRepository: IConfigurationRepository

    private var listener: LocalPromoViewClickListener? = null
    private val closeButton = Button(context).apply { setText(R.string.local_promo_close) }

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { setText(R.string.local_promo_title) })
        addView(Button(context).apply {
            setText(R.string.local_promo_choose_publications)
            setOnClickListener { listener?.onChoosePublicationsClicked(it) }
        })
        // The listener is read at tap time, so a listener set after init still hears taps.
        closeButton.setOnClickListener { listener?.onCloseButtonClicked(it) }
        addView(closeButton)
    }

    fun setLocalPromoViewClickListener(listener: LocalPromoViewClickListener) {
        this.listener = listener
    }

    /**
     * GONE rather than INVISIBLE, so the button also stops taking space; nothing in this class
     * shows it again.
     */
    fun hideCloseButton() {
        closeButton.visibility = View.GONE
    }
}
