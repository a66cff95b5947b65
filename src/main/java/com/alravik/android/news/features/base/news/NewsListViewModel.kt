package com.alravik.android.news.features.base.news

import android.content.Context
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.configuration.impl.NewsLetterConfig
import com.alravik.android.news.features.front.modules.PersonalizeModule

/**
 * The rows of a news list, in the order they show; each row's view type picks its view holder.
 */
abstract class NewsListViewModel(val context: Context) {

    abstract val newsListItems: MutableList<NewsListItem>

    /** A row with no content of its own: a header, footer, module or spinner. */
    open class NewsListItem(var viewType: Int) {
        private var size = 0

        /** The row's ad is a paramount (takeover) ad. */
        var isParamount = false

        /** How many entries the row's module shows. */
        val itemsSize: Int
            get() = size

        fun setItemsSize(itemsSize: Int) {
            size = itemsSize
        }
    }

    /** A content card, with the front's headline and picture for it when the front sets them. */
    open class NewsListContentItem @JvmOverloads constructor(
        viewType: Int,
        open var content: Content,
        var frontHeadline: String?,
        var promoImage: Image?,
        val sectionType: SectionType? = null
    ) : NewsListItem(viewType) {
        /** Whether the card belongs to the front's big story collection. */
        var isBigStoryArticle: Boolean = false
    }

    /** A card that "load more" appended at the end of the front. */
    class LoadMoreNewsListContentItem(viewType: Int, content: Content) :
        NewsListContentItem(viewType, content, null, null)

    /** An inline ad, the [adCount]th of the list. */
    open class NewsListAdItem(
        viewType: Int,
        val adCount: Int,
        val cst: String?,
        val ssts: String?,
        isParamount: Boolean = false
    ) : NewsListItem(viewType) {
        init {
            this.isParamount = isParamount
        }
    }

    /** The newsletter sign-up module for [config], and the other newsletters it offers. */
    class NewsListNewsLetterItem(var config: NewsLetterConfig?) : NewsListItem(VIEW_TYPE_NEWSLETTER) {
        val upsellNewsletters: MutableList<NewsLetterConfig> = mutableListOf()
    }

    /** A personalize module's row: the stories its [module] picks for the reader. */
    class NewsListPersonalizedContentItem(viewType: Int, val module: PersonalizeModule) : NewsListItem(viewType)

    /** The Taboola feed in the middle of the front. */
    class NewsListTaboolaItemMid : NewsListItem(VIEW_TYPE_TABOOLA_MID)

    /** The Taboola feed at the bottom of the front. */
    class NewsListTaboolaItemBottom : NewsListItem(VIEW_TYPE_TABOOLA_BOTTOM)

    companion object {
        const val VIEW_TYPE_NEWSLETTER = 41
        const val VIEW_TYPE_TABOOLA_MID = 52
        const val VIEW_TYPE_TABOOLA_BOTTOM = 53
    }
}
