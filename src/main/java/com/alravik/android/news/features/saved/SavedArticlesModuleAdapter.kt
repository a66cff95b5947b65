/*
 * Feeds the saved-articles RecyclerView with at most size rows from the front of contents.
 * SavedContentViewHolder.bind maps each Content to a FrontContentViewModel and copies image,
 * title, top info, timestamp and live state onto the row. Taps on the image or top section go to
 * the host adapter's click listener. The close button either shows a create-account tooltip to
 * signed-out users or removes the article from SavedContent and from contents, keeping the row
 * count in step with the cap and refreshing the host adapter.
 */
package com.alravik.android.news.features.saved

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.common.ui.view.FlexGlideImageView
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.features.article.live.LiveLabel
import com.alravik.android.news.features.base.front.FrontArticleTopInfoView
import com.alravik.android.news.features.base.front.FrontContentViewModel
import com.alravik.android.news.features.base.news.NewsListFragment
import com.alravik.android.news.features.base.news.SectionNewsListAdapter
import com.alravik.android.news.features.base.tool_tip.SimpleTooltipUtils
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.base.view.FrontArticleHeadlineTextView
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * contents is changed in place by the rows' close buttons; size caps the visible rows.
 */
class SavedArticlesModuleAdapter (var contents: ArrayList<Content>, var sectionNewsListAdapter: SectionNewsListAdapter?, var size: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.saved_module_view,
                parent,
                false)

        // The holder keeps this adapter so its close handler can edit contents and send change
        // notices.
        return SavedContentViewHolder(view, this, sectionNewsListAdapter)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so the cast holds; position stays below
        // getItemCount, which never exceeds contents.size.
        val content = contents[position]
        (holder as SavedContentViewHolder).bind(content, this.sectionNewsListAdapter?.newsListClickListener)
    }

    override fun getItemCount() : Int {
        // Shows min(contents.size, size): with size 5, eight articles give 5 rows and three give
        // 3.
        return if (contents.size >= size) size else contents.size
    }

    class SavedContentViewHolder(
        itemView: View,
        var adapter: SavedArticlesModuleAdapter,
        var frontAdapter: SectionNewsListAdapter?
    ) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(content: Content, contentClickListener: NewsListFragment.NewsListClickListener?) {
            itemView.apply {

                val image =
                    itemView.findViewById<FlexGlideImageView>(R.id.image)

                val headerText =
                    itemView.findViewById<FrontArticleHeadlineTextView>(R.id.main_text)
                val topInfoView =
                    itemView.findViewById<FrontArticleTopInfoView>(R.id.top_info)

                val liveLabel =
                    itemView.findViewById<LiveLabel>(R.id.live_label)

                val time2 = itemView.findViewById<TextView>(R.id.time2)

                val close = itemView.findViewById<FrameLayout>(R.id.close)

                val topSection = itemView.findViewById<ViewGroup>(R.id.top_section)

                val frontContentViewModel = FrontContentViewModel.Mapper.map(
                        content,
                        null,
                        null,
                        this.context,
                        FrontContentViewModel.Theme.THEME_LIGHT,
                        FrontContentViewModel.FrontType.SAVED_CONTENT
                )
                
                // An image object wins over imageUrl; with neither, the image view is left as it
                // was.
                if (frontContentViewModel.image != null) {
                    image.setImage(frontContentViewModel.image!!)
                } else {
                    if (frontContentViewModel.imageUrl.isNotBlank()) {
                        image.setImageUrl(frontContentViewModel.imageUrl)
                    }
                }

                headerText.text = frontContentViewModel.title
                // Set before setData so the top info draws with the savedLabel color.
                frontContentViewModel.accentColor = context.getColor(R.color.savedLabel)
                topInfoView.setData(frontContentViewModel, false, true)
                time2.text = Utils.getSavedStoriesTimestamp(content.dateModified)
                liveLabel.isLiveArticle(frontContentViewModel.isLive)
                // Both tap targets report NO_POSITION instead of the row index; a null listener
                // makes the taps do nothing.
                topSection.setOnClickListener { contentClickListener?.onContentClicked(content, it, RecyclerView.NO_POSITION) }
                image.setOnClickListener { contentClickListener?.onContentClicked(content, it, RecyclerView.NO_POSITION) }

                // Tooltip text and login state are read at tap time, so changes apply to the next
                // tap without a rebind.
                close.setOnClickListener { tooltipAnchor ->
                    val createAccountTooltipText = ApplicationConfiguration.getAppConfig()
                        .getSavedRegistrationTooltipText(this.context!!)

                    // Signed-out users with non-blank tooltip text get the tooltip instead of a
                    // removal, anchored on the tapped close view.
                    if (!(SubscriptionManager.isLoggedIn(this.context!!)) && createAccountTooltipText.isNotBlank()) {
                        if (tooltipAnchor != null) {
                            SimpleTooltipUtils.showCreateAccountToolTip(
                                itemView.context, createAccountTooltipText, tooltipAnchor,
                                SavedArticlesLoginStatusListener(
                                    content, this@SavedContentViewHolder
                                ), 4, Gravity.TOP
                            )
                        }
                    } else {
                        // Storage is updated first, then the adapter's list, where the item is
                        // found by equality.
                        SavedContent.remove(content.id)

                            val index = adapter.contents.indexOf(content)
                            adapter.contents.remove(content)
                            adapter.notifyItemRemoved(index)
                            // A hidden row beyond the cap slides into the last slot. With size 5:
                            // seven articles minus one leaves 6, 6 ≥ 5, so an insert at 4 keeps 5
                            // rows; five minus one leaves 4, no insert, 4 rows.
                            if (adapter.contents.size >= adapter.size) adapter.notifyItemInserted(adapter.size - 1)
                        frontAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
