/*
 * A vertical LinearLayout that rebuilds its rows from the repository whenever update() is called,
 * with one TextView per followed publication. Injection finishes in the base constructor, so init
 * can call update() at once.
 */
package com.alravik.android.news.features.manage_publications

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.alravik.android.configuration.IConfigurationRepository
import com.alravik.android.news.features.manage_publications.data.IPublicationRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The list of the local publications the reader follows, one line each, the selected one first.
 */
@AndroidEntryPoint
class PublicationsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Hilt_PublicationsView(context, attrs, defStyleAttr) {

    @Inject
    lateinit var publicationRepository: IPublicationRepository

    @Inject
    lateinit var configurationRepository: IConfigurationRepository

    init {
        orientation = VERTICAL
        update()
    }

    /** Shows the followed publications as they are now. */
    fun update() {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        removeAllViews()
        val selected = publicationRepository.getSelectedPublication()
        // Sorting by a Boolean puts true after false, so sorting in descending order moves the
        // selected publication first. The sort is stable, so followed [A, B, C] with B selected
        // gives [B, A, C].
        publicationRepository.getFollowedPublications().sortedByDescending { it == selected }.forEach {
            addView(TextView(context).apply { text = it })
        }
    }
}
