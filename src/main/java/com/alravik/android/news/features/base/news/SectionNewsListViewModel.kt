package com.alravik.android.news.features.base.news

import android.content.Context
import com.alravik.android.ads.ui.ParamountLayout
import com.alravik.android.configuration.entities.FrontConfig
import com.alravik.android.configuration.targeted_config.Template
import com.alravik.android.configuration.entities.FrontModuleConfig
import com.alravik.android.configuration.impl.FrontElementType
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.Classification
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.content.news.articles.entities.Topic
import com.alravik.android.content.news.articles.loadFront
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.core_networking.ContentRetriever
import com.alravik.android.news.R
import com.alravik.android.news.features.base.front.FrontUtilities
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.my_topics.ManageFollowTopicsActivity

/**
 * The rows of a section front built from its [contentFeed] and the front's configuration for
 * [numberOfFrontCols] columns: cards, module rows and inline ads.
 */
abstract class SectionNewsListViewModel(
    context: Context,
    contentFeed: ContentFeed,
    val navModule: NavModule,
    numberOfFrontCols: Int,
    val currentModule: NavModule?
) : NewsListViewModel(context) {

    /** The front's content source type, which its ads and analytics carry. */
    val cst: String? = contentFeed.sectionCst

    /** The front's section path ("section/subsection/topic/subtopic"), as ads target it. */
    val ssts: Classification? = contentFeed.ssts?.takeIf { it.isNotEmpty() }?.split("/")?.let { parts ->
        Classification().apply {
            section = parts.getOrNull(0)
            subsection = parts.getOrNull(1)
            topic = parts.getOrNull(2)
            subtopic = parts.getOrNull(3)
        }
    }

    /** The configuration of this front, by its module's name. */
    val frontConfig: FrontConfig? =
        ApplicationConfiguration.getAppConfig(context).getFrontConfigsByColumnCount(numberOfFrontCols)[navModule.name]

    /** Whether the front leads with its big story collection. */
    val isBigStoryOn: Boolean = !FrontUtilities.isPopularFront(navModule) && !FrontUtilities.isForYouFront(navModule) &&
        !contentFeed.bigStoryCollection.isNullOrEmpty()

    var isBigStoryHeaderVisible = false

    /** Where the rows of each nested feed (local, your sections, ...) start. */
    val secondaryFeedPositionsMap: MutableMap<FrontElementType?, Int> = mutableMapOf()

    abstract override var newsListItems: MutableList<NewsListItem>

    val itemCount: Int
        get() = newsListItems.size

    /** Builds the rows again from the feeds. */
    abstract fun rebuild()

    abstract fun containsVideo(): Boolean

    abstract val brandedContentTilePosition: Int

    abstract val enhancedFeedbackPosition: Int

    abstract fun getPositionFromFrontEmelentType(type: FrontElementType): Int

    /** The first row a scroll to the top lands on, -1 for none. */
    abstract val scrollTopPosition: Int

    /** Who hears of topics followed from the front's topic modules: the screen's [listener]. */
    fun getFollowListener(listener: ManageFollowTopicsActivity.OnTopicFollowListener): ManageFollowTopicsActivity.OnTopicFollowListener? =
        listener

    /** The row of the [adCount]th inline ad, -1 for none. */
    fun getPositionFromAdCount(adCount: Int): Int =
        newsListItems.indexOfFirst { it is SectionNewsListAdItem && it.adCount == adCount }

    /** A section header row. */
    class NewsListHeaderItem(viewType: Int, val label: String?) : NewsListItem(viewType)

    /**
     * A hero card, with the front's other stories shown beside it ([extraHeroContent]) when the
     * hero is a stack.
     */
    open class NewsListHeroContentItem(
        viewType: Int,
        content: Content,
        frontHeadline: String?,
        promoImage: Image?,
        val heroSpikesEnabled: Boolean,
        val isTallHero: Boolean,
        val isSingleColumn: Boolean,
        var extraHeroContent: List<Content>?
    ) : NewsListContentItem(viewType, content, frontHeadline, promoImage)

    /** A card of a local publication's feed, hidden while that feed reloads. */
    class NewsListLocalContentItem(viewType: Int, content: Content, frontHeadline: String?, promoImage: Image?,
                                   sectionType: SectionType?) :
        NewsListContentItem(viewType, content, frontHeadline, promoImage, sectionType) {
        var visible = true
    }

    /** A card of the popular list, numbered by its [position]. */
    class NewsListPopularContentItem(viewType: Int, content: Content, sectionType: SectionType?, val position: Int) :
        NewsListContentItem(viewType, content, null, null, sectionType)

    /** A web page or embed shown in the front. */
    class NewsListOembedItem @JvmOverloads constructor(
        viewType: Int,
        val id: String?,
        val contentId: String?,
        val deeplinkUrl: String?,
        val oembedHeight: String?,
        var htmlUrl: String?,
        val allowHtmlInteraction: Boolean,
        var padding: Int?,
        val elevatedBorder: Boolean,
        val customTabEnabled: Boolean = false,
        val isDeepLink: Boolean = false
    ) : NewsListItem(viewType) {
        /** Whether the row's impression was reported. */
        var viewed = false
    }

    /** A targeted module's configurable view, which binds itself into the row. */
    class ConfigurableViewItem(viewType: Int, val template: Template.ConfigurableView) : NewsListItem(viewType)

    /** An inline ad of the front, in [paramountMode]. */
    class SectionNewsListAdItem(
        viewType: Int,
        adCount: Int,
        cst: String?,
        val adUrl: String?,
        ssts: String?,
        val isBigStoryOn: Boolean,
        var paramountMode: ParamountLayout.ParamountMode
    ) : NewsListAdItem(viewType, adCount, cst, ssts, paramountMode == ParamountLayout.ParamountMode.PARAMOUNT)

    /** The followed topics module, with its [topics]. */
    class NewsListTopicsItem(viewType: Int, val displayName: String, val topics: List<Topic>, val itemCount: Int,
                             val featuredTopicsTag: String?, val seeAllText: String) : NewsListItem(viewType)

    /** The suggested topics module, showing [itemCount] topics. */
    class NewsListSuggestedTopicsItem(viewType: Int, val itemCount: Int) : NewsListItem(viewType)

    /** The caught-up module: how many stories are left to catch up on, and whether it was seen. */
    class CaughtUpItem(viewType: Int, var caughtUpCount: Int) : NewsListItem(viewType) {
        var viewed = false
    }

    /**
     * The subscribers' stories: the subscribers' front, less the stories already on this front
     * ([contentIds]), loaded when the row is made; [updateView] shows them once they come.
     */
    class NewsListPremiumContentItem(
        viewType: Int,
        content: Content,
        frontHeadline: String?,
        promoImage: Image?,
        heroSpikesEnabled: Boolean,
        isTallHero: Boolean,
        isSingleColumn: Boolean,
        extraHeroContent: List<Content>?,
        context: Context,
        moduleConfig: FrontModuleConfig,
        contentIds: List<String>
    ) : NewsListHeroContentItem(viewType, content, frontHeadline, promoImage, heroSpikesEnabled, isTallHero,
        isSingleColumn, extraHeroContent) {

        override var content: Content = content

        var updateView: (() -> Unit)? = null

        init {
            val module = NewsContent.getNavigation(context, R.raw.nav_config).allModules
                .firstOrNull { it.name == context.getString(R.string.for_subscribers_module_name) }
            val frontName = module?.attributes?.feedUrlSuffixPhone ?: module?.url
            if (frontName != null) {
                loadFront(ApiEnvironmentManager.isProduction(context), frontName, object : ContentRetrievalListener<ContentFeed> {
                    override fun onResponse(data: ContentFeed) {
                        val contents = data.contents.orEmpty().filter { it.id !in contentIds }
                            .take(moduleConfig.itemCount.coerceAtLeast(1))
                        contents.firstOrNull()?.let { this@NewsListPremiumContentItem.content = it }
                        this@NewsListPremiumContentItem.extraHeroContent = contents.drop(1)
                        updateView?.invoke()
                    }

                    override fun onError(e: Exception) {}
                }, ApplicationConfiguration.getAppConfig(context).siteCode, ContentRetriever.CachePolicy.PREFER_FRESH,
                    ContentRetriever.DEFAULT_CACHE_LIFETIME, null, false)
            }
        }
    }
}
