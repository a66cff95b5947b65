package com.alravik.android.news.features.base.news

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alravik.android.ads.AdUtility
import com.alravik.android.news.features.base.front.FrontUtilities

/**
 * What a section front's view asks of its presenter: reloads, its inline ads' states, the local
 * promo's buttons and the newsletter sign-up.
 */
interface SectionNewsListPresenterContract : SwipeRefreshLayout.OnRefreshListener,
    AdUtility.ParamountAdRequestListener, FrontUtilities.EmailSubmissionListener {

    fun onCloseButtonClicked(v: View?)

    fun onChoosePublicationsClicked(v: View)

    fun onLocalFrontPublicationSelected()
}
