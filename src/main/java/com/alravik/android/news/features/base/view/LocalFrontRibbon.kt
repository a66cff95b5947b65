/*
 * Builds the local front's tab row from the injected use cases. updateSelectedTab asks for the
 * followed publications and the selected one, both under the reader's current expanded-access
 * status, and rebuilds one bold or plain TextView per publication. A tap stores the choice in the
 * publication repository, rebuilds the row so the bold moves, and only then calls the click
 * listener.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.alravik.android.common.ui.view.ModuleDivider
import com.alravik.android.features.SubscriptionFeature
import com.alravik.android.news.features.manage_publications.data.IPublicationRepository
import com.alravik.android.news.features.manage_publications.domain.GetLocalPublicationsLimitUseCase
import com.alravik.android.news.features.manage_publications.domain.GetLocalPublicationsUseCase
import com.alravik.android.news.features.manage_publications.domain.GetSelectedLocalPublicationUseCase
import com.alravik.android.subscriptions.SubscriptionManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The ribbon of the local front: a tab for each local publication the reader follows, the
 * selected one in bold, over a divider. Tapping a tab selects its publication and tells the
 * click listener.
 */
@AndroidEntryPoint
class LocalFrontRibbon @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Hilt_LocalFrontRibbon(context, attrs, defStyleAttr) {

    interface ClickListener {
        fun onClick()
    }

    @Inject
    lateinit var publicationRepository: IPublicationRepository

    @Inject
    lateinit var publicationsUseCase: GetLocalPublicationsUseCase

    @Inject
    lateinit var publicationsLimitUseCase: GetLocalPublicationsLimitUseCase

    @Inject
    lateinit var selectedLocalPublicationUseCase: GetSelectedLocalPublicationUseCase

    private var clickListener: ClickListener? = null
    private val tabs = LinearLayout(context)
    private val divider = ModuleDivider(context)

    /**
     * init already calls updateSelectedTab, which reads the injected use cases, so they must be
     * set before this block runs.
     */
    init {
        orientation = VERTICAL
        addView(tabs, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, DIVIDER_HEIGHT))
        updateSelectedTab()
    }

    /**
     * Read afresh on every access, so each rebuild uses the access status of that moment.
     */
    private val expandedAccess: Boolean
        get() = SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.ExpandedAccess.id)

    fun setClickListener(listener: ClickListener) {
        clickListener = listener
    }

    fun setDividerColor(color: ModuleDivider.Color?) {
        divider.color = color
    }

    /** Shows a tab for each followed publication, the selected one highlighted. */
    fun updateSelectedTab() {
        // A tab is bold when its name equals this value. With publications A and B and B selected,
        // only B is bold; two tabs with the same name would both be bold.
        val selected = selectedLocalPublicationUseCase(expandedAccess)
        // Clearing first keeps tabs from piling up across calls; an empty publication list leaves
        // only the divider showing.
        tabs.removeAllViews()
        publicationsUseCase(expandedAccess).forEach { publication ->
            tabs.addView(TextView(context).apply {
                text = publication
                setPadding(TAB_PADDING, TAB_PADDING, TAB_PADDING, TAB_PADDING)
                setTypeface(null, if (publication == selected) Typeface.BOLD else Typeface.NORMAL)
                setOnClickListener {
                    publicationRepository.setSelectedPublication(publication)
                    updateSelectedTab()
                    clickListener?.onClick()
                }
            })
        }
    }

    /**
     * Unbolds every tab without changing the stored selection, and the next updateSelectedTab
     * brings the bold back. The cast holds because the row is only ever given TextViews.
     */
    fun clearTabHighlight() {
        for (index in 0 until tabs.childCount) {
            (tabs.getChildAt(index) as TextView).setTypeface(null, Typeface.NORMAL)
        }
    }

    private companion object {
        /**
         * Both values are raw pixels, since layout params and setPadding take pixels.
         */
        const val DIVIDER_HEIGHT = 4
        const val TAB_PADDING = 24
    }
}
