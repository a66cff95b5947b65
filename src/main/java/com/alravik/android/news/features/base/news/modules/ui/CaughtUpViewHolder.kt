/*
 * Binds the catch-up module row. A count of -1 collapses the view. Any other count reports a
 * module impression, shows the count and logs one in-view event, and that event is chosen by
 * whether the count is zero. The viewed flag is stored on the data item, not the holder, so
 * rebinding a recycled holder to the same item does not log the in-view event again.
 */
package com.alravik.android.news.features.base.news.modules.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.news.feature.foryou.catchup.ui.FrontCaughtUpView
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.base.news.SectionNewsListViewModel

class CaughtUpViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The cast requires the inflated item view to be a FrontCaughtUpView; any other view type
     * throws ClassCastException when the holder is constructed.
     */
    val caughtUpView: FrontCaughtUpView = itemView as FrontCaughtUpView

    fun bind(
            data: SectionNewsListViewModel.CaughtUpItem,
            sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener
    ) {
        // A count of -1 means the module should be hidden
        if (data.caughtUpCount == -1) {
            caughtUpView.collapse()
        } else {
            AnalyticsUtility.gaModuleImpression(itemView.context, "caughtUpModule")
            caughtUpView.updateCatchUpCount(data.caughtUpCount)

            // Setting the flag before tracking limits the in-view event to once per item object,
            // however often it is bound.
            if (!data.viewed) {
                data.viewed = true
                // Zero selects the readagain event and any positive count selects unread, so a
                // count of 3 logs inview|unread.
                if (data.caughtUpCount == 0) {
                    AnalyticsUtility.trackGenericEvent("module|caughtup|inview|readagain", caughtUpView.context)
                } else {
                    AnalyticsUtility.trackGenericEvent("module|caughtup|inview|unread", caughtUpView.context)
                }
            }
        }

        // The listener is installed even for a collapsed module; a -1 count skips only the tap
        // analytics, and the click is still forwarded.
        caughtUpView.setListener { view ->
            AnalyticsUtility.gaCatchUpModule(itemView.context)
            if (data.caughtUpCount != -1) {
                // This repeats the in-view split for taps: a count of 0 logs tap|readagain and a
                // count of 5 logs tap|unread.
                if (data.caughtUpCount > 0) {
                    AnalyticsUtility.trackGenericEvent("module|caughtup|tap|unread", caughtUpView.context)
                } else {
                    AnalyticsUtility.trackGenericEvent("module|caughtup|tap|readagain", caughtUpView.context)
                }
            }
            sectionNewsListClickListener.onCaughtUpViewClicked()
        }
    }
}
