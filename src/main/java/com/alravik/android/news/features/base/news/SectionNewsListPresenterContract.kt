package com.alravik.android.news.features.base.news

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alravik.android.ads.AdUtility
import com.alravik.android.news.features.base.front.FrontUtilities
import com.alravik.android.news.features.base.view.LocalPromoView

/**
 * What a section front's view asks of its presenter: reloads, its inline ads' states, the local
 * promo's buttons and the newsletter sign-up.
 */
interface SectionNewsListPresenterContract : SwipeRefreshLayout.OnRefreshListener,
    AdUtility.ParamountAdRequestListener, FrontUtilities.EmailSubmissionListener, LocalPromoView.LocalPromoViewClickListener {

    fun onLocalFrontPublicationSelected()
}
