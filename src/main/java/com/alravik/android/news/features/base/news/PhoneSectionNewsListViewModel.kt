/*
 * Builds and queries the ordered list of items shown on a phone news front. At construction, and
 * again on rebuild, assembleNewsListItems walks the front's module configs in position order. It
 * fills the gaps between modules with main-feed articles taken from a queue, and inserts section
 * blocks, ads, personalization and other modules at their positions; when a big story collection
 * exists, its items go in front of everything. The position getters (branded tile, enhanced
 * feedback, Local, Your Sections, scroll top, deep-link targets) scan the resulting newsListItems
 * by viewType. A configured caught-up item gets its unread count from an id list that the init
 * block loads on a main-thread coroutine and that updateCaughtUpCount recounts.
 */
package com.alravik.android.news.features.base.news

import android.app.Activity
import android.content.Context
import android.util.SparseIntArray

import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.ui.ParamountLayout
import com.alravik.android.configuration.entities.FollowableTopicConfig
import com.alravik.android.configuration.entities.FrontConfig
import com.alravik.android.configuration.entities.FrontModuleConfig
import com.alravik.android.configuration.entities.PersonalizeModuleType
import com.alravik.android.configuration.impl.FollowableTopicConfigImpl
import com.alravik.android.configuration.impl.FrontElementType
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.content.news.articles.entities.Topic
import com.alravik.android.content.news.articles.impl.ArticleImpl
import com.alravik.android.euclid_repository.parsely.related.RelatedContentRepository
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import com.alravik.android.news.features.base.front.FrontLayout
import com.alravik.android.news.features.base.front.FrontUtilities
import com.alravik.android.news.features.base.targeting.TargetingConfiguration
import com.alravik.android.news.features.base.utils.NavModuleContentLoader
import com.alravik.android.news.features.base.utils.SportsPlusGupTopicUtils
import com.alravik.android.news.features.base.utils.getFeaturedTopicConfig
import com.alravik.android.news.features.caught_up.domain.FilterAndFreezeCatchUpIdsUseCase
import com.alravik.android.news.features.caught_up.domain.GetFrozenCatchUpIdsUseCase
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.front.modules.PersonalizeModule
import com.alravik.android.news.features.configuration.impl.PersonalizeModuleConfig
import com.alravik.android.news.features.front.modules.personalization.getCurrentPersonalizedModules
import com.alravik.android.news.features.front.modules.personalization.isAdFreeInlineModuleActive
import com.alravik.android.news.features.front.view.EnhancedFeedbackViewModel
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.popular.GetPopularArticlesUsecase
import com.alravik.android.news.features.saved.SavedContent
import com.alravik.android.news.utils.supports

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Takes the feed, its loader, the ad-free flag and the caught-up and popular use cases. The nav
 * module, column count and current module go to the base class, whose frontConfig, isBigStoryOn
 * and secondaryFeedPositionsMap this class reads and writes.
 */
class PhoneSectionNewsListViewModel(
    context: Activity,
    val contentFeed: ContentFeed,
    navModule: NavModule,
    val navModuleContentLoader: NavModuleContentLoader,
    val isAdFree: Boolean,
    numberOfFrontCols: Int,
    currentModule: NavModule?,
    private val relatedContentRepository: RelatedContentRepository,
    private val backgroundDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher,
    private val filterAndFreezeCatchUpIdsUseCase: FilterAndFreezeCatchUpIdsUseCase,
    private val getFrozenCatchUpIdsUseCase: GetFrozenCatchUpIdsUseCase,
    private val getPopularArticlesUsecase: GetPopularArticlesUsecase
) : SectionNewsListViewModel(context, contentFeed, navModule, numberOfFrontCols, currentModule) {

    /**
     * Configured item count of the local section, written when the local header is added (LOCAL or
     * ERROR state). A rebuild that shows no local header leaves the previous value in place.
     */
    var localSectionLength = 0
    /**
     * Configured item count of Your Sections, written only in the SELECTIONS state. Like
     * localSectionLength, rebuild does not reset it.
     */
    var yourSectionsLength = 0
    /**
     * Result of mapping inline targeting modules onto the last assembled list, or null when there
     * is no targeting configuration. An early return from assembleNewsListItems on an ad threshold
     * leaves the previous value.
     */
    internal var targetingConfigResponse: TargetingConfiguration.IncludeInlinesResponse? = null

    private val TAG = PhoneSectionNewsListViewModel::class.java.canonicalName

    /**
     * Maps an ad ordinal (adCount) to the ad view type chosen for it. Entries are written before
     * the consecutive-ad check, so an ordinal whose ad was not inserted still has an entry.
     * Nothing in this class clears the map; rebuild only overwrites keys.
     */
    var adCountToViewTypeMap: SparseIntArray = SparseIntArray()

    /**
     * Read once at construction, so a later config change is seen only by a new instance.
     */
    private val inlineGalleryEnabled: Boolean = ApplicationConfiguration.getAppConfig(context).isInlineGalleryEnabled

    /**
     * True unless the front config explicitly sets the flag to false; a null config or a null flag
     * both give true.
     */
    private var isPackagedContentEnabled: Boolean = frontConfig?.isPackagedContentEnabled != false

    /**
     * Ids behind the caught-up count. The list is empty until the init coroutine fills it, so the
     * first count is 0.
     */
    private var caughtUpIds: List<String> = emptyList()

    /**
     * Item count for the suggested topics row. It is 6 until a SUGGESTED_TOPICS module with a
     * positive itemCount overwrites it, and that value then persists across rebuilds.
     */
    var suggestedTopicsItemCount: Int = 6

    internal val loadMoreIds : MutableList<String> = mutableListOf()

    /** The reader's active personalize modules, one for each personalization row of the front. */
    private val personalizeModuleConfigs: List<PersonalizeModuleConfig> = getCurrentPersonalizedModules(context, navModule,
        frontConfig?.moduleConfigs?.count { it.type == FrontElementType.PERSONALIZE } ?: 0)

    /**
     * Assembled during construction, so every field the assembly reads (personalizeModuleConfigs,
     * inlineGalleryEnabled, isPackagedContentEnabled, adCountToViewTypeMap,
     * suggestedTopicsItemCount) must stay declared above this line. Kotlin runs initializers in
     * declaration order, so a field declared below would still hold null, 0 or false here.
     */
    override var newsListItems: MutableList<NewsListItem> = assembleNewsListItems(contentFeed, navModuleContentLoader, context, frontConfig, isAdFree)

    /**
     * Adapter view type ids. All values are distinct, which the position getters rely on when they
     * look items up by viewType; the numbering has gaps.
     */
    class ViewTypes {

        companion object {
            /**
             * Given to element types with no mapping and to ads beyond the fifth. Such items still
             * enter the list, and scrollTopPosition skips them.
             */
            const val VIEW_TYPE_NONE = 0
            const val VIEW_TYPE_OEMBED = 23
            const val VIEW_TYPE_HEADER_LOCAL = 3
            const val VIEW_TYPE_HEADER_EDITORS_PICKS = 4
            const val VIEW_TYPE_CONTENT_HERO = 5
            const val VIEW_TYPE_CONTENT = 6
            const val VIEW_TYPE_CONTENT_GLOSS = 7
            const val VIEW_TYPE_CONTENT_POPULAR = 8
            /**
             * AD_0 to AD_4 are picked in order by ad ordinal. AD_0 is also used for the ad placed
             * with a big story.
             */
            const val VIEW_TYPE_AD_0 = 9
            const val VIEW_TYPE_AD_1 = 10
            const val VIEW_TYPE_AD_2 = 11
            const val VIEW_TYPE_AD_3 = 12
            const val VIEW_TYPE_WEATHER = 13
            const val VIEW_TYPE_SCORES = 14
            const val VIEW_TYPE_NEWSLETTER = 15
            const val VIEW_TYPE_DAY_GALLERY = 16
            const val VIEW_TYPE_FOOTER = 17
            const val VIEW_TYPE_LOCAL_PROMO = 18
            const val VIEW_TYPE_LOCAL_ERROR = 19
            const val VIEW_TYPE_LOCAL_FOOTER = 20
            const val VIEW_TYPE_POPULAR = 21
            const val VIEW_TYPE_BRANDED_CONTENT = 24
            const val VIEW_TYPE_CONTENT_GLOSS_PROMOTED = 25
            const val VIEW_TYPE_INLINE_GALLERY = 26
            const val VIEW_TYPE_PERSONALIZATION = 27
            const val VIEW_TYPE_AD_FREE_INLINE = 28
            const val VIEW_TYPE_ENHANCED_FEEDBACK_INLINE = 29
            const val VIEW_TYPE_CAUGHT_UP = 30
            const val VIEW_TYPE_CONFIGURABLE = 31
            const val VIEW_TYPE_HEADER_MORE_STORIES = 33
            const val VIEW_TYPE_AD_4 = 34
            /**
             * isAd does not match the Local and Your Sections ad types. They are still
             * SectionNewsListAdItem instances, though, so they block an inline ad placed directly
             * after them.
             */
            const val VIEW_TYPE_AD_LOCAL = 35
            const val VIEW_TYPE_TOPICS = 36
            const val VIEW_TYPE_HEADER_TOP_STORIES = 37
            const val VIEW_TYPE_BIG_STORY = 38
            const val VIEW_TYPE_CONTINUOUS_LOAD_MORE = 39
            const val VIEW_TYPE_HEADER_TABOOLA = 40
            const val VIEW_TYPE_NEWSLETTER_MODULE = 41
            const val VIEW_TYPE_YOUR_SECTIONS_CTA = 43
            const val VIEW_TYPE_YOUR_SECTIONS_HEADER = 44
            const val VIEW_TYPE_YOUR_SECTIONS_FOOTER = 45
            const val VIEW_TYPE_AD_YOUR_SECTIONS = 46
            const val VIEW_TYPE_CONTENT_HERO_TALL_STACKED = 47
            const val VIEW_TYPE_PREMIUM_CONTENT = 48
            const val VIEW_TYPE_PREMIUM_CONTINUOUS_LOAD_MORE = 49
            const val VIEW_TYPE_SAVED_ARTICLES = 50
            const val VIEW_TYPE_SUGGESTED_TOPICS = 51
            const val VIEW_TYPE_TABOOLA_MID = 52
            const val VIEW_TYPE_TABOOLA_BOTTOM = 53
        }
    }

    /**
     * Runs after the field initializers, so newsListItems, including any caught-up item, already
     * exists here.
     */
    init {
        if (frontConfig?.isCaughtUpConfigured == true) {
            // first throws NoSuchElementException if no SECTION_CAUGHT_UP module exists, so this
            // relies on isCaughtUpConfigured implying that one does.
            frontConfig.moduleConfigs.first { it.type == FrontElementType.SECTION_CAUGHT_UP }.let { config ->
                val itemCount = config.itemCount
                // caughtUpIds is still empty here, so this replaces the item's -1 placeholder with
                // 0 until the ids load.
                updateCaughtUpCount()

                suspend fun filterAndFreezeNewAssetList(count: Int) {
                    // Asks the use case for count ids drawn from the ids currently visible on this
                    // front; the result replaces caughtUpIds.
                    caughtUpIds = filterAndFreezeCatchUpIdsUseCase(count, getVisibleContentIds(navModuleContentLoader).toList())
                }

                suspend fun retrieveFrozenAssetList() {
                    // Reuses the previously frozen list by taking its current value.
                    caughtUpIds = getFrozenCatchUpIdsUseCase().current
                }

                val caughtUpFrozenTime = PreferencesManager.getCaughtUpFrozenTime(context)
                // Converts minutes to milliseconds: 15 frozen minutes gives 15 * 60 * 1000 =
                // 900,000 ms.
                val frozenDuration = config.frozenMinutes * 60 * 1000
                // Logs failures from either use case instead of letting them reach the thread's
                // uncaught exception handler.
                val handler = CoroutineExceptionHandler { _, throwable ->
                    Timber.e(throwable)
                }
                // Runs on the main dispatcher, so caughtUpIds and the caught-up item are written
                // on the main thread.
                CoroutineScope(Dispatchers.Main).launch(handler) {
                    // Freeze a new list once the frozen period has passed, otherwise reuse the frozen one
                    if (System.currentTimeMillis() - caughtUpFrozenTime > frozenDuration) {
                        filterAndFreezeNewAssetList(itemCount)
                    } else {
                        retrieveFrozenAssetList()
                    }
                    // The ids have changed, so the unread count shown in the list is recomputed.
                    updateCaughtUpCount()
                }
            }
        }
    }

    /**
     * Reassembles from the same feed and loader. The new caught-up item starts at -1, so the count
     * is reapplied from the ids already held.
     */
    override fun rebuild() {
        newsListItems = assembleNewsListItems(contentFeed, navModuleContentLoader, context, frontConfig, isAdFree)
        updateCaughtUpCount()
    }

    /**
     * Builds the list in stages. First comes an optional hero from the first queued article. Then
     * a walk through the module configs inserts articles until each module's position is reached.
     * Then come the footer and the targeting mapping. When a big story collection exists, its
     * items, an ad and a Top Stories header are put in front. An ad threshold can return early,
     * which skips the footer, targeting and big story stages. Articles still queued after the last
     * module are not added.
     */
    fun assembleNewsListItems(
        contentFeed: ContentFeed,
        navModuleContentLoader: NavModuleContentLoader,
        context: Context,
        frontConfig: FrontConfig?,
        isAdFreeFront: Boolean
    ): MutableList<NewsListViewModel.NewsListItem> {

        // Number of main feed articles, 23 when the front config does not set one
        val contentSize: Int = if (FrontUtilities.isForYouFront(navModule)) {
            // For You fronts pass a content length of 0 when the queue is built.
            0
        } else {
            frontConfig?.contentLength
                ?.takeIf {
                    // A content length of 0 counts as unset, so the default of 23 applies.
                    it != 0
                }
                ?: 23
        }

        val bcTileEnabled = FrontUtilities.isBrandedContentTilePresent(frontConfig)

        // Queue of main feed articles, polled from the head. Articles are taken from it only while
        // filling the gaps before modules, or for the hero and its cards.
        val contentQueue = FrontUtilities.createContentQueue(
            contentFeed.contents,
            contentSize,
            bcTileEnabled
        )
        // A null front config gives no modules. The loop then does not run, and only the hero is
        // taken from the queue.
        val moduleConfigs = frontConfig?.moduleConfigs ?: mutableListOf()

        // The loop only moves forward, placing each module when the running place reaches its
        // position, so the modules have to be in ascending position order.
        FrontUtilities.sortByPosition(moduleConfigs)

        val newsListItems: MutableList<NewsListViewModel.NewsListItem> = mutableListOf()
        // Ordinal of the next ad. It picks AD_0 to AD_4 and is shared by inline, Local and Your
        // Sections ads.
        var adCount = 0
        val personalizeModuleConfigs = personalizeModuleConfigs
        // Index into personalizeModuleConfigs; each PERSONALIZE module takes the next config.
        var personalizeModuleCount = 0
        // Counts the headers and footers of secondary sections, which do not take up a module
        // position.
        var secondaryHeaderCount = 0
        // Counts the articles placed so far: the hero, tall stacked cards, main articles and
        // section articles. Section start positions are recorded in this unit.
        var itemPositionCount = 0
        // Counts modules that were left out but still reserve their position, so later modules
        // keep the same number of articles before them.
        var skippedModuleCount = 0

        // Popular fronts get no hero; their first article goes through the fill path as a popular
        // item.
        if ((FrontUtilities.isPopularFront(navModule).not()) && contentQueue.size > 0) {
            val frontLayoutType = FrontLayout.FrontLayoutType.getByNameInRemoteConfigForOneColumn(contentFeed.layout)
            val content = contentQueue.poll()
            content?.let {
                if(frontConfig != null && frontConfig.isTallStackedHeroFirstElementEnabled) {
                    var tallStackedHeroCards = ArrayList<Content>()

                    // With hero spikes enabled, the cards come from the hero content itself and
                    // the queue is not polled further.
                    if(frontConfig.isTallStackedHeroHeroSpikesEnabled) {
                        if(content.heroSpikes!= null) {
                            // The cast requires heroSpikes to be an ArrayList at runtime; any
                            // other List type throws ClassCastException.
                            tallStackedHeroCards = content.heroSpikes as ArrayList<Content>
                        }
                    } else {
                        // Otherwise takes up to cards - 1 more queued articles, each counted as
                        // placed. With 4 cards, i runs from 1 to 3, so at most 3 articles are
                        // polled.
                        for(i in 1 until frontConfig.tallStackedHeroFirstElementCards) {
                            contentQueue.poll()?.let {
                                tallStackedHeroCards.add(it)
                                itemPositionCount++
                            }
                        }
                    }

                    // Trims only when there are at least cards + 1 cards, keeping the first cards
                    // - 1. Example with 4 configured cards: 6 spikes gives 5 >= 4, so 3 are kept;
                    // 4 spikes gives 3 >= 4, which is false, so all 4 stay. At most cards - 1
                    // cards are polled from the queue, so those are never trimmed.
                    if(tallStackedHeroCards.size - 1 >= frontConfig.tallStackedHeroFirstElementCards) {
                        val placeHolder: ArrayList<Content> = ArrayList<Content>(frontConfig.tallStackedHeroFirstElementCards)

                        for (i in 1 until frontConfig.tallStackedHeroFirstElementCards) {
                            placeHolder.add(tallStackedHeroCards[i-1])
                        }

                        tallStackedHeroCards = placeHolder
                    }

                    // The front headline and promo image are looked up by content id and are null
                    // when the feed has no entry for it.
                    val headline = contentFeed.contentsFrontHeadlines[content.id]
                    val promoImage = contentFeed.contentsPromoImages[content.id]
                    newsListItems.add(NewsListHeroContentItem(ViewTypes.VIEW_TYPE_CONTENT_HERO_TALL_STACKED, content, headline, promoImage, false, true, true, tallStackedHeroCards))

                } else {
                    //its a normal hero content
                    val headline = contentFeed.contentsFrontHeadlines[content.id]
                    val promoImage = contentFeed.contentsPromoImages[content.id]
                    // The normal hero uses the tall hero style when the feed layout maps to
                    // TALL_HERO.
                    newsListItems.add(NewsListHeroContentItem(ViewTypes.VIEW_TYPE_CONTENT_HERO, content, headline, promoImage, isPackagedContentEnabled, frontLayoutType == FrontLayout.FrontLayoutType.TALL_HERO, true, null))
                }
                // Counts the hero itself as the first placed article.
                itemPositionCount++
            }
        }

        // Advanced only when a module is placed or dropped; a filling pass keeps the same module
        // for the next turn.
        var index = 0
        while (index < moduleConfigs.size) {
            // Current place in module-position units: list items, plus reserved skips, minus
            // section headers and footers. Example: a hero plus 2 articles gives 3, so a module at
            // position 3 is placed now.
            val placeInFeed = newsListItems.size + skippedModuleCount - secondaryHeaderCount

            val moduleConfig = moduleConfigs[index]

            //----------------------------
            // Day Gallery
            //----------------------------
            if ((moduleConfig.type == FrontElementType.DAY_GALLERY) && (frontConfig?.dayGalleryTags == null)) {
                index++
                Timber.tag(TAG).i("Skipping Module: ${FrontElementType.DAY_GALLERY}")
                continue
            }

            // A module whose position is already behind the current place also passes this test.
            // Articles then keep being added until the queue is empty, and only then is the module
            // placed.
            if ((placeInFeed != moduleConfig.position) && contentQueue.isNotEmpty()) {
                // Fill with main feed articles until the module's position is reached
                val content = contentQueue.poll()
                content?.let {
                    // On popular fronts itemPositionCount is passed as the item's position. Local
                    // fronts tag items LOCAL, and other fronts use the default section type.
                    val newsListItem: NewsListItem = if (FrontUtilities.isPopularFront(navModule)) {
                        SectionNewsListViewModel.NewsListPopularContentItem(ViewTypes.VIEW_TYPE_CONTENT_POPULAR, content, SectionType.POPULAR, itemPositionCount)
                    } else if (FrontUtilities.isLocalFront(navModule)) {
                        val contentItemViewType = getContentItemViewType(frontConfig, content)
                        val headline = contentFeed.contentsFrontHeadlines[content.id]
                        val promoImage = contentFeed.contentsPromoImages[content.id]
                        NewsListContentItem(contentItemViewType, content, headline, promoImage, SectionType.LOCAL)
                    } else {
                        val contentItemViewType = getContentItemViewType(frontConfig, content)
                        val headline = contentFeed.contentsFrontHeadlines[content.id]
                        val promoImage = contentFeed.contentsPromoImages[content.id]
                        NewsListContentItem(contentItemViewType, content, headline, promoImage)
                    }
                    newsListItems.add(newsListItem)
                    itemPositionCount++
                }
                // Rechecks the same module against the new place.
                continue
            }

            // Section modules read their own secondary feeds. Each one is consumed here whatever
            // its state, and a state that adds nothing does not reserve a position.
            if (moduleConfig.type.isSectionType) {
                if (moduleConfig.type == FrontElementType.SECTION_LOCAL) {
                    val localSectionState = FrontUtilities.getLocalSectionState(context, navModuleContentLoader)
                    if (localSectionState == FrontUtilities.LocalSectionState.PROMO) {
                        // Promo
                        newsListItems.add(NewsListItem(ViewTypes.VIEW_TYPE_LOCAL_PROMO))
                        // no header
                    } else if (localSectionState == FrontUtilities.LocalSectionState.LOCAL || localSectionState == FrontUtilities.LocalSectionState.ERROR) {
                        // Local header
                        newsListItems.add(NewsListHeaderItem(ViewTypes.VIEW_TYPE_HEADER_LOCAL, moduleConfig.displayName))
                        // Headers and footers do not take positions; the section's articles and
                        // its ad do.
                        secondaryHeaderCount++
                        localSectionLength = moduleConfig.itemCount

                        if (localSectionState == FrontUtilities.LocalSectionState.LOCAL) {
                            // Records where the section's articles start, in placed-article units.
                            secondaryFeedPositionsMap[moduleConfig.type] = itemPositionCount
                            val localItems = fillSection(moduleConfig, navModuleContentLoader)
                            newsListItems.addAll(localItems)
                            // Adds the configured count, which can exceed the number of items
                            // fillSection actually returned.
                            itemPositionCount += moduleConfig.itemCount
                            newsListItems.add(NewsListItem(ViewTypes.VIEW_TYPE_LOCAL_FOOTER))
                            secondaryHeaderCount++

                            // Local sections Ad
                            if (!isAdFreeFront) {
                                val navSegmentName = navModule.url
                                val ssts = contentFeed.ssts
                                // The local ad takes the current ad ordinal and advances it, so
                                // the next inline AD module gets the next view type (for example
                                // AD_1 instead of AD_0).
                                newsListItems.add(
                                    SectionNewsListAdItem(
                                        ViewTypes.VIEW_TYPE_AD_LOCAL,
                                        adCount,
                                        cst,
                                        navSegmentName,
                                        ssts,
                                        isBigStoryOn,
                                        SectionNewsListPresenter.getMostRecentParamountState(adCount)
                                        ?: ParamountLayout.DEFAULT_PARAMOUNT_MODE_SINGLECOLUMN
                                    )
                                )
                                adCount++
                            }
                        } else {
                            // Local error
                            newsListItems.add(NewsListItem(ViewTypes.VIEW_TYPE_LOCAL_ERROR))
                        }

                    }
                } else if (moduleConfig.type == FrontElementType.SECTION_YOUR_SECTIONS) {
                    val yourSectionState = FrontUtilities.getYourSectionState(context, navModuleContentLoader)
                    if (yourSectionState == FrontUtilities.YourSectionState.PROMO) {
                        // Promo
                        newsListItems.add(NewsListItem(ViewTypes.VIEW_TYPE_YOUR_SECTIONS_CTA))
                        // no header
                    } else if (yourSectionState == FrontUtilities.YourSectionState.SELECTIONS) {
                        // Your Sections header
                        newsListItems.add(NewsListHeaderItem(ViewTypes.VIEW_TYPE_YOUR_SECTIONS_HEADER, moduleConfig.displayName))
                        secondaryHeaderCount++
                        secondaryFeedPositionsMap[moduleConfig.type] = itemPositionCount
                        // Passes the main feed's contents so that articles already in the main
                        // feed are left out of Your Sections.
                        val selectionItems = fillSection(moduleConfig, navModuleContentLoader, contentFeed.contents)
                        newsListItems.addAll(selectionItems)
                        itemPositionCount += moduleConfig.itemCount
                        yourSectionsLength = moduleConfig.itemCount
                        newsListItems.add(NewsListItem(ViewTypes.VIEW_TYPE_YOUR_SECTIONS_FOOTER))
                        secondaryHeaderCount++

                        if (!isAdFreeFront) {
                            // Follows the same ordinal rule as the local ad.
                            newsListItems.add(
                                SectionNewsListAdItem(
                                    ViewTypes.VIEW_TYPE_AD_YOUR_SECTIONS,
                                    adCount,
                                    cst,
                                    navModule.url,
                                    contentFeed.ssts,
                                    isBigStoryOn,
                                    SectionNewsListPresenter.getMostRecentParamountState(adCount) ?: ParamountLayout.DEFAULT_PARAMOUNT_MODE_SINGLECOLUMN
                                )
                            )
                            adCount++
                        }
                    }
                } else if (moduleConfig.type == FrontElementType.SECTION_EDITORS_PICKS) {
                    // Editors picks appear only when their secondary feed has content. They get a
                    // header but no footer.
                    val editorsPicks = navModuleContentLoader.getSecondaryFeed(moduleConfig.type.toSectionType())
                    if (editorsPicks?.contents?.isNotEmpty() == true) {
                        // Editors picks header
                        newsListItems.add(NewsListHeaderItem(ViewTypes.VIEW_TYPE_HEADER_EDITORS_PICKS, moduleConfig.displayName))
                        secondaryFeedPositionsMap[moduleConfig.type] = itemPositionCount
                        val editorsPicksItems = fillSection(moduleConfig, navModuleContentLoader)
                        newsListItems.addAll(editorsPicksItems)
                        itemPositionCount += moduleConfig.itemCount
                        secondaryHeaderCount++
                    }

                }
                // Every section path advances to the next module here, and none of them polls the
                // main queue.
                index++
                continue
            }

            // For AD modules the view type depends on how many ads were placed: adCount 0 gives
            // AD_0 and 4 gives AD_4. An adCount of 5 or more gives VIEW_TYPE_NONE, which falls
            // through to the generic branch.
            val viewType = getViewType(moduleConfig.type, adCount)

            when {
                isAd(viewType) -> {
                    if (!isAdFreeFront)  {
                        // Non-ad items in the list plus articles still queued. Example: a hero, 5
                        // articles and 1 ad, with 1 article queued, gives 7 + 1 - 1 = 7.
                        val articleCount = newsListItems.size + contentQueue.size - adCount

                        if (!FrontUtilities.isForYouFront(navModule)) {
                            // Thin fronts stop here: there is no first ad with 0 articles, no
                            // second with 7 or fewer, and no third with 21 or fewer. The list is
                            // returned as it stands, so the remaining modules, the footer,
                            // targeting and big story items are left out. In the example above, 7
                            // <= 7 ends assembly before the second ad.
                            if (adCount == 0 && articleCount == 0) {
                                return newsListItems
                            } else if (adCount == 1 && articleCount <= 7) {
                                return newsListItems
                            } else if (adCount == 2 && articleCount <= 21) {
                                return newsListItems
                            }
                        }

                        // With a big story on, the first ad module is left out but its ordinal is
                        // used up, so the next ad module becomes AD_1. This skip does not reserve
                        // a position.
                        if (isBigStoryOn && adCount == 0) {
                            index++
                            Timber.tag(TAG).i("Skipping Ad")
                            adCount++
                            continue
                        }

                        adCountToViewTypeMap.put(adCount, viewType)

                        // Do not allow two ads in a row
                        if (!isLastItemAnAd(newsListItems)) {
                            // When an ad would directly follow another, adCount is not advanced,
                            // so the next AD module reuses this ordinal and view type.
                            newsListItems.add(
                                SectionNewsListAdItem(
                                    viewType,
                                    adCount,
                                    cst,
                                    navModule.url,
                                    contentFeed.ssts,
                                    isBigStoryOn,
                                    SectionNewsListPresenter.getMostRecentParamountState(adCount)
                                    ?: ParamountLayout.DEFAULT_PARAMOUNT_MODE_SINGLECOLUMN
                                )
                            )
                            adCount++
                        }
                    } else {
                        // Ad-free fronts still reserve the ad's position, so the article spacing
                        // of later modules does not change.
                        skippedModuleCount++
                    }

                }

                viewType == ViewTypes.VIEW_TYPE_BRANDED_CONTENT -> {
                    // The branded tile needs both an ad-supported front and the tile enabled in
                    // the ad settings; otherwise its position is reserved.
                    if (!isAdFreeFront && AdUtility.isBcTileEnabled(context)) {
                        newsListItems.add(NewsListItem(viewType))
                    } else {
                        skippedModuleCount++
                    }

                }

                viewType == ViewTypes.VIEW_TYPE_OEMBED -> {
                    // Unsupported embeds are dropped without reserving a position, so the next
                    // module gets one more article before it.
                    if (supports(moduleConfig.requirements)) {
                        newsListItems.add(NewsListOembedItem(viewType, null, moduleConfig.contentId, moduleConfig.deepLinkUrl, moduleConfig.height, moduleConfig.htmlUrl, false, moduleConfig.padding, moduleConfig.elevatedBorder))
                    }
                }

                viewType == ViewTypes.VIEW_TYPE_PERSONALIZATION -> {
                    // When there are more PERSONALIZE modules than active configs, the extra
                    // modules add nothing.
                    if (personalizeModuleCount < personalizeModuleConfigs.size) {
                        val personalizeModuleConfig = personalizeModuleConfigs[personalizeModuleCount++]
                        if (personalizeModuleConfig.headlineModule) {
                            val followableTopicConfigs = mutableListOf<FollowableTopicConfig>()

                            // Headline modules take one topic config per followed topic, in the
                            // order of the user's preferences.
                            val followableTopicsList = SportsPlusGupTopicUtils.currentUserGupTopicPrefs
                            for (topicPrefs in followableTopicsList) {
                                followableTopicConfigs.add(ApplicationConfiguration.getAppConfig(context).getFollowableTopicsConfigById(topicPrefs.frontId))
                                // Stops at count topics. With a count of 0 the size never equals
                                // it after an add, so every preference is used.
                                if (followableTopicConfigs.size == personalizeModuleConfig.count) {
                                    break
                                }
                            }

                            // Fallback topics apply only when no followed topic was found.
                            if (followableTopicConfigs.isEmpty()) {
                                personalizeModuleConfig.fallbackTopics?.let {
                                    it.forEach { followableTopic ->
                                        val followableTopicConfig = FollowableTopicConfigImpl()
                                        followableTopicConfig.front = followableTopic.front
                                        followableTopicConfig.name = followableTopic.name
                                        followableTopicConfigs.add(followableTopicConfig)
                                        if (followableTopicConfigs.size == personalizeModuleConfig.count) {
                                            // Leaves the let block, which ends the forEach once
                                            // count topics have been collected.
                                            return@let
                                        }
                                    }
                                }
                            }

                            // Each topic with a non-blank front becomes its own personalized item,
                            // so one module can add several rows.
                            followableTopicConfigs.forEach {
                                if (!it.front.isNullOrBlank()) {
                                    // The same config object is used for every topic: headlineId
                                    // is overwritten before each PersonalizeModule is built, and
                                    // the topic config is set on the module afterwards.
                                    personalizeModuleConfig.headlineId = it.front!!
                                    val personalizeModule = PersonalizeModule(context, personalizeModuleConfig, getVisibleContentIds(navModuleContentLoader), false, false, navModule.name, relatedContentRepository, backgroundDispatcher, mainDispatcher, getPopularArticlesUsecase, cst)
                                    personalizeModule.followableTopicsConfig = it
                                    newsListItems.add(NewsListPersonalizedContentItem(viewType, personalizeModule))
                                }
                            }
                        } else {
                            // News near you is skipped when it has no site codes to search
                            val hasNoSiteCodes = personalizeModuleConfig.type == PersonalizeModuleType.NEWS_NEAR_YOU &&
                                    personalizeModuleConfig.searchParameters?.siteCodes?.isEmpty() == true

                            // News near you is dropped only when its site code list is non-null
                            // and empty; a null list still builds the module.
                            if (!hasNoSiteCodes) {
                                val personalizeModule = PersonalizeModule(context, personalizeModuleConfig, getVisibleContentIds(navModuleContentLoader), false, false, navModule.name, relatedContentRepository, backgroundDispatcher, mainDispatcher, getPopularArticlesUsecase, cst)
                                newsListItems.add(NewsListPersonalizedContentItem(viewType, personalizeModule))
                            }
                        }
                    }

                }

                viewType == ViewTypes.VIEW_TYPE_PREMIUM_CONTENT -> {
                    // Ids of every article in the feed, not just those placed on this front.
                    val contentIds = contentFeed.contents.map { it.id }
                    newsListItems.add(
                        NewsListPremiumContentItem(
                            viewType,
                            ArticleImpl(),
                            null,
                            null,
                            false,
                            true,
                            true,
                            null,
                            context,
                            moduleConfig,
                            contentIds
                        )
                    )

                }

                viewType == ViewTypes.VIEW_TYPE_AD_FREE_INLINE -> {
                    // Shown only while the ad-free inline module is active; otherwise its position
                    // is reserved.
                    if (isAdFreeInlineModuleActive(context)){
                        newsListItems.add(NewsListItem(viewType))
                    } else {
                        Timber.tag(TAG).i("Skipping Ad - AdFreeInlineModuleActive")
                        skippedModuleCount++
                    }
                }

                viewType == ViewTypes.VIEW_TYPE_ENHANCED_FEEDBACK_INLINE -> {
                    // Shown only when the enhanced feedback rules pass for this context; otherwise
                    // its position is reserved.
                    if (EnhancedFeedbackViewModel.show(context, ApplicationConfiguration.getAppConfig(context).enhancedFeedbackConfig)) {
                        newsListItems.add(NewsListItem(viewType))
                    } else {
                        skippedModuleCount++
                    }

                }

                viewType == ViewTypes.VIEW_TYPE_SUGGESTED_TOPICS -> {
                    // Suggested topics are shown only when following topics is enabled; otherwise
                    // no position is reserved.
                    if (ApplicationConfiguration.getAppConfig().isFollowTopicsEnabled) {
                        if (moduleConfig.itemCount > 0) {
                            suggestedTopicsItemCount = moduleConfig.itemCount
                        }
                        newsListItems.add(NewsListSuggestedTopicsItem(viewType, suggestedTopicsItemCount))
                    }

                }

                viewType == ViewTypes.VIEW_TYPE_TOPICS -> {
                    // The configured topics are replaced by the featured list and its see-all text
                    // when a featured topics config is found. With no topics at all, nothing is
                    // added and no position is reserved.
                    var topics: MutableList<Topic>? = moduleConfig.topics as MutableList<Topic>?
                    var seeAllText = "See All ${moduleConfig.displayName}"

                    if (moduleConfig.useFeaturedTopicsList()) {
                        val featuredTopicsTag = moduleConfig.featuredTopicsTag
                        val featuredTopicConfig = getFeaturedTopicConfig(context, featuredTopicsTag)
                        if (featuredTopicConfig != null) {
                            topics = featuredTopicConfig.featuredTopics.toMutableList()
                            seeAllText = featuredTopicConfig.featuredTopicsSeeAllText
                        }
                    }
                    topics?.let {
                        newsListItems.add(NewsListTopicsItem(viewType, moduleConfig.displayName, it, moduleConfig.itemCount, moduleConfig.featuredTopicsTag, seeAllText))
                    }

                }

                viewType == ViewTypes.VIEW_TYPE_CAUGHT_UP ->  {

                        // The count starts at -1 and is set by updateCaughtUpCount once the item
                        // is in the list.
                        newsListItems.add(CaughtUpItem(viewType, -1))

                }

                //-------------------------------------------------------------------------
                // Saved articles are skipped when no articles are saved; the popular
                // module is always skipped.
                //
                viewType == ViewTypes.VIEW_TYPE_SAVED_ARTICLES && SavedContent.size() < 1 || viewType == ViewTypes.VIEW_TYPE_POPULAR  -> {
                    // Because && binds tighter than ||, saved articles are dropped only when none
                    // are saved, while SECTION_POPULAR modules are always dropped. Neither case
                    // reserves a position.
                    Timber.tag(TAG).i("Skipping Module: savedArticles")
                }

                else ->  {
                    // Covers weather, scores, newsletter, day gallery, promo, saved articles and
                    // unmapped types, which all become plain items keyed by view type.
                    val item = NewsListItem(viewType)
                    if (viewType == ViewTypes.VIEW_TYPE_SAVED_ARTICLES) {
                        item.setItemsSize(moduleConfig.itemCount)
                    }
                    newsListItems.add(item)
                }
            }

            index++
        }

        // The footer is added after the last module, so it comes after any remaining placed
        // articles.
        if (FrontUtilities.isEligibleForFooter(navModule)) {
            newsListItems.add(NewsListItem(ViewTypes.VIEW_TYPE_FOOTER))
        }

        // Inline targeting is mapped onto the list as assembled so far, before any big story items
        // are put in front.
        val targetingConfiguration = TargetingConfiguration.getTargetingConfig(context)
        targetingConfigResponse = targetingConfiguration?.let {
            val request = TargetingConfiguration.IncludeInlinesRequest().apply {
                listItems = newsListItems
                module = navModule
            }
            it.mapInlineModules(context,request)
        }

        //now add big story items if present
        if (!FrontUtilities.isPopularFront(navModule) && !FrontUtilities.isForYouFront(navModule) &&
            !contentFeed.bigStoryCollection.isNullOrEmpty() && contentFeed.bigStoryCollection.size > 0
        ) {
            // Big story items go in front of the assembled list in this order: a header if needed,
            // the hero, the smaller stories, an ad, and a Top Stories header.
            val newBigStoryListItems = mutableListOf<NewsListItem>()
            contentFeed.bigStoryCollection.forEachIndexed { j, bigStoryContent ->
                if (j == 0) {// Hero
                    val headline = contentFeed.bigStoryFrontHeadlines[bigStoryContent.id] ?: ""
                    val requestedHeadline = if (bigStoryContent.shortHeadline.isNotEmpty()) bigStoryContent.shortHeadline else bigStoryContent.headline
                    // The header shows the front headline and is added only when it differs,
                    // ignoring case, from the short or full headline used on the hero. A missing
                    // front headline becomes an empty string, so it differs from any non-empty
                    // requested headline.
                    if (!headline.equals(requestedHeadline, ignoreCase = true)) {
                        isBigStoryHeaderVisible = true
                        newBigStoryListItems.add(SectionNewsListViewModel.NewsListHeaderItem(ViewTypes.VIEW_TYPE_BIG_STORY, headline))
                    }
                    val promoImage = contentFeed.bigStoryPromoImages[bigStoryContent.id]
                    val newsListHeroContentItem = NewsListHeroContentItem(
                        ViewTypes.VIEW_TYPE_CONTENT_HERO,
                        bigStoryContent,
                        requestedHeadline, promoImage,
                        false,
                        true,
                        true,
                    null
                    )
                    newsListHeroContentItem.isBigStoryArticle = true
                    newBigStoryListItems.add(newsListHeroContentItem)
                    // Small
                } else {
                    // Smaller big story items pass no headline and use the plain content view
                    // type.
                    val promoImage = contentFeed.bigStoryPromoImages[bigStoryContent.id]
                    val newsListContentItem = NewsListContentItem(
                        ViewTypes.VIEW_TYPE_CONTENT,
                        bigStoryContent,
                        null,
                        promoImage
                    )
                    newsListContentItem.isBigStoryArticle = true
                    newBigStoryListItems.add(newsListContentItem)
                }
            }

            // ad
            if (!isAdFreeFront) {
                // This ad takes ordinal 0 and AD_0, the ordinal that the inline loop leaves unused
                // when isBigStoryOn is true and the first ad module is reached.
                newBigStoryListItems.add(
                    SectionNewsListAdItem(
                        ViewTypes.VIEW_TYPE_AD_0,
                        0,
                        cst,
                        navModule.url,
                        contentFeed.ssts,
                        isBigStoryOn,
                        SectionNewsListPresenter.getMostRecentParamountState(adCount)
                        ?: ParamountLayout.DEFAULT_PARAMOUNT_MODE_SINGLECOLUMN
                    )
                )
                adCountToViewTypeMap.put(0, ViewTypes.VIEW_TYPE_AD_0)
            }
            newBigStoryListItems.add(NewsListHeaderItem(ViewTypes.VIEW_TYPE_HEADER_TOP_STORIES, "Top Stories"))
            // The main list follows. addAll copies its items, so the list returned is a new one.
            newBigStoryListItems.addAll(newsListItems)

            // increment secondary positions with big story size
            secondaryFeedPositionsMap.entries.forEach { entry ->
                entry.setValue(entry.value + contentFeed.bigStoryCollection.size)
            }
            // Returned in place of newsListItems. Section start positions were shifted above: with
            // 4 big story items, a section recorded at article 10 now reads 14.
            return newBigStoryListItems
        }
        return newsListItems
    }

    /**
     * Checks only the type of the last item, so Local and Your Sections ads count as ads here even
     * though isAd does not match them.
     */
    private fun isLastItemAnAd(items: List<NewsListItem>): Boolean {
        return items.lastOrNull() is SectionNewsListAdItem
    }

    /**
     * Chooses between a gloss-promoted card and a plain article card; inline gallery overrides
     * both for matching photo galleries.
     */
    fun getContentItemViewType(frontConfig: FrontConfig?, content: Content): Int {
        var viewType = if (FrontUtilities.isPromotedToGloss(frontConfig, content, false)) {
            ViewTypes.VIEW_TYPE_CONTENT_GLOSS_PROMOTED
        } else {
            ViewTypes.VIEW_TYPE_CONTENT
        }

        // Photo galleries with this primary tag are shown inline
        if (content.contentType == Content.ContentType.PHOTOS && inlineGalleryEnabled && content.primaryTag != null) {
            val primaryTag = content.primaryTag
            if (primaryTag?.id == "9f8721ed-77eb-480d-ae88-411150b73400") {
                viewType = ViewTypes.VIEW_TYPE_INLINE_GALLERY
            }
        }
        return viewType
    }

    /**
     * Maps a module type to its view type. Only AD depends on adCount, and unmapped types,
     * including the section types, give VIEW_TYPE_NONE.
     */
    fun getViewType(type: FrontElementType, adCount: Int): Int {
        return when (type) {
            FrontElementType.AD -> getAdViewType(adCount)
            FrontElementType.WEATHER -> ViewTypes.VIEW_TYPE_WEATHER
            FrontElementType.SCORES -> ViewTypes.VIEW_TYPE_SCORES
            FrontElementType.NEWSLETTER -> ViewTypes.VIEW_TYPE_NEWSLETTER
            FrontElementType.DAY_GALLERY -> ViewTypes.VIEW_TYPE_DAY_GALLERY
            FrontElementType.PROMO_MODULE -> ViewTypes.VIEW_TYPE_LOCAL_PROMO
            FrontElementType.SECTION_POPULAR -> ViewTypes.VIEW_TYPE_POPULAR
            FrontElementType.OEMBED -> ViewTypes.VIEW_TYPE_OEMBED
            FrontElementType.BRANDED_CONTENT -> ViewTypes.VIEW_TYPE_BRANDED_CONTENT
            FrontElementType.PERSONALIZE -> ViewTypes.VIEW_TYPE_PERSONALIZATION
            FrontElementType.AD_FREE_INLINE -> ViewTypes.VIEW_TYPE_AD_FREE_INLINE
            FrontElementType.ENHANCED_FEEDBACK -> ViewTypes.VIEW_TYPE_ENHANCED_FEEDBACK_INLINE
            FrontElementType.SECTION_CAUGHT_UP -> ViewTypes.VIEW_TYPE_CAUGHT_UP
            FrontElementType.SAVED_ARTICLES -> ViewTypes.VIEW_TYPE_SAVED_ARTICLES
            FrontElementType.TOPICS -> ViewTypes.VIEW_TYPE_TOPICS
            FrontElementType.SUGGESTED_TOPICS -> ViewTypes.VIEW_TYPE_SUGGESTED_TOPICS
            FrontElementType.PREMIUMCONTENT -> ViewTypes.VIEW_TYPE_PREMIUM_CONTENT
            else -> ViewTypes.VIEW_TYPE_NONE
        }
    }

    /**
     * True only for the five inline ad types; the Local and Your Sections ad types and
     * VIEW_TYPE_NONE do not match.
     */
    fun isAd(viewType: Int): Boolean {
        return viewType == ViewTypes.VIEW_TYPE_AD_0 || viewType == ViewTypes.VIEW_TYPE_AD_1
                || viewType == ViewTypes.VIEW_TYPE_AD_2 || viewType == ViewTypes.VIEW_TYPE_AD_3
                || viewType == ViewTypes.VIEW_TYPE_AD_4
    }

    /**
     * Example: the third inline ad has adCount 2 and gets AD_2; a sixth would get VIEW_TYPE_NONE.
     */
    private fun getAdViewType(adCount: Int): Int {
        return when (adCount) {
            0 -> ViewTypes.VIEW_TYPE_AD_0
            1 -> ViewTypes.VIEW_TYPE_AD_1
            2 -> ViewTypes.VIEW_TYPE_AD_2
            3 -> ViewTypes.VIEW_TYPE_AD_3
            4 -> ViewTypes.VIEW_TYPE_AD_4
            else -> ViewTypes.VIEW_TYPE_NONE
        }
    }

    /**
     * Builds up to itemCount items from the module's secondary feed. i counts items added and j
     * counts items read, so skipped duplicates do not use up the count. With itemCount 3 and the
     * second feed item already in mainContents, items 1, 3 and 4 are used. A missing feed gives an
     * empty list.
     */
    private fun fillSection(frontModuleConfig: FrontModuleConfig, contentLoader: NavModuleContentLoader, mainContents: List<Content>? = null): MutableList<NewsListItem> {
        val newsListItems = mutableListOf<NewsListItem>()
        val secondaryFeed = contentLoader.getSecondaryFeed(frontModuleConfig.type.toSectionType())
        var i = 0
        if (secondaryFeed != null) {
            val contents = secondaryFeed.contents
            for (j in 0 until contents.size) {
                if (i >= frontModuleConfig.itemCount) {
                    break
                }
                val content = contents[j]

                // Skip duplicates if mainContent is passed in
                if (mainContents?.find { it.id == content.id } != null) {
                    continue
                }

                // Your Sections and Local also skip ids in the exclude sets held at class level on
                // SectionNewsListFragment, and add each id they show to the outgoing set.
                if (frontModuleConfig.type == FrontElementType.SECTION_YOUR_SECTIONS || frontModuleConfig.type == FrontElementType.SECTION_LOCAL) {

                    // Skip duplicates for Your Sections and Local assets.
                    if (SectionNewsListFragment.incomingExcludeIds.contains(content.id)) {
                        continue
                    }

                    // Keep track of every asset that is displayed in Your Sections or Local. This is to exclude dupes.
                    SectionNewsListFragment.outgoingExcludeIds.add(content.id)
                }

                val newsListItem = when (frontModuleConfig.type) {
                    FrontElementType.SECTION_POPULAR -> {
                        // Popular items get i, their index among the items added, as their
                        // position.
                        NewsListPopularContentItem(ViewTypes.VIEW_TYPE_CONTENT_POPULAR, content, frontModuleConfig.type.toSectionType(), i)
                    }
                    FrontElementType.SECTION_YOUR_SECTIONS,
                    FrontElementType.SECTION_LOCAL -> {
                        val contentItemViewType = getContentItemViewType(frontConfig, content)
                        val headline = secondaryFeed.contentsFrontHeadlines[content.id]
                        val promoImage = secondaryFeed.contentsPromoImages[content.id]
                        NewsListLocalContentItem(contentItemViewType, content, headline, promoImage, frontModuleConfig.type.toSectionType())
                    }

                    else -> {
                        val contentItemViewType = getContentItemViewType(frontConfig, content)
                        val headline = secondaryFeed.contentsFrontHeadlines[content.id]
                        val promoImage = secondaryFeed.contentsPromoImages[content.id]
                        NewsListContentItem(contentItemViewType, content, headline, promoImage, frontModuleConfig.type.toSectionType())
                    }
                }

                newsListItems.add(newsListItem)

                i++
            }
        }
        return newsListItems
    }

    /**
     * Collects the ids that count as visible on this front: all main feed articles plus the first
     * itemCount of each section feed. For You fronts return an empty set. The caught-up use case
     * and the personalize modules receive this set.
     */
    private fun getVisibleContentIds(navModuleContentLoader: NavModuleContentLoader): Set<String> {
        if (FrontUtilities.isForYouFront(navModule)) {
            return emptySet()
        }
        val contentIds = HashSet<String>()
        // mainFeed must be loaded, since !! throws NullPointerException otherwise. Every article
        // of the main feed counts, not only those placed in the list.
        for (content in navModuleContentLoader.mainFeed!!.contents) {
            contentIds.add(content.id)
        }
        frontConfig?.let {
            for (config in it.moduleConfigs) {
                val type = config.type
                if (type.isSectionType) {
                    // Local content only counts when the local section is shown
                    if (type == FrontElementType.SECTION_LOCAL &&
                        FrontUtilities.getLocalSectionState(context, navModuleContentLoader) != FrontUtilities.LocalSectionState.LOCAL) {
                        continue
                    }
                    // Your Sections and editors picks count whatever their state. Unlike
                    // fillSection, no duplicate filtering is applied here; the set simply absorbs
                    // repeats.
                    addSectionContentIds(contentIds, navModuleContentLoader, config)
                }
            }
        }
        return contentIds
    }

    /**
     * Adds the first min(itemCount, feed size) ids; for example, itemCount 5 with a 3-item feed
     * adds 3.
     */
    private fun addSectionContentIds(contentIds: MutableSet<String>, contentLoader: NavModuleContentLoader, frontModuleConfig: FrontModuleConfig) {
        val sectionType = frontModuleConfig.type.toSectionType()
        if (contentLoader.getSecondaryFeed(sectionType) != null) {
            contentLoader.getSecondaryFeed(sectionType)?.contents?.let {
                var i = 0
                while (i < frontModuleConfig.itemCount && i < it.size) {
                    contentIds.add(it[i].id)
                    i++
                }
            }
        }
    }

    /**
     * List index of the first branded content item, or -1 when none was added.
     */
    override val brandedContentTilePosition: Int get() {
        newsListItems.forEachIndexed { index, newsListItem ->
            if (newsListItem.viewType == ViewTypes.VIEW_TYPE_BRANDED_CONTENT) {
                return index
            }
        }
        return -1
    }

    /**
     * Gives the view type whose first occurrence marks where a deep link to a module type lands.
     * Local is resolved from the current local section state, called without a loader.
     */
    private fun getDeepLinkFrontTargetViewType(type: FrontElementType): Int {
        return when (type) {
            FrontElementType.WEATHER -> ViewTypes.VIEW_TYPE_WEATHER
            FrontElementType.NEWSLETTER -> ViewTypes.VIEW_TYPE_NEWSLETTER
            FrontElementType.DAY_GALLERY -> ViewTypes.VIEW_TYPE_DAY_GALLERY
            FrontElementType.SECTION_CAUGHT_UP -> ViewTypes.VIEW_TYPE_CAUGHT_UP
            FrontElementType.SECTION_LOCAL -> {
                when (FrontUtilities.getLocalSectionState(context, null)) {
                    FrontUtilities.LocalSectionState.NONE -> ViewTypes.VIEW_TYPE_NONE
                    FrontUtilities.LocalSectionState.PROMO -> ViewTypes.VIEW_TYPE_LOCAL_PROMO
                    else -> ViewTypes.VIEW_TYPE_HEADER_LOCAL
                }
            }
            FrontElementType.SECTION_EDITORS_PICKS -> ViewTypes.VIEW_TYPE_HEADER_EDITORS_PICKS
            else -> ViewTypes.VIEW_TYPE_NONE
        }
    }

    /**
     * Returns the index of the first item with the mapped view type, or -1. A type mapped to
     * VIEW_TYPE_NONE matches the first NONE item if the list has one.
     */
    override fun getPositionFromFrontEmelentType(type: FrontElementType): Int {
        val viewType = getDeepLinkFrontTargetViewType(type)
        newsListItems.forEachIndexed { index, newsListItem ->
            if (newsListItem.viewType == viewType) {
                return index
            }
        }
        return -1
    }

    /**
     * List index of the first enhanced feedback item, or -1 when it was not added.
     */
    override val enhancedFeedbackPosition: Int get() {
        newsListItems.forEachIndexed { index, newsListItem ->
            if (newsListItem.viewType == ViewTypes.VIEW_TYPE_ENHANCED_FEEDBACK_INLINE) {
                return index
            }
        }
        return -1
    }

    /**
     * Index where Your Sections content starts: one past its header, or the CTA index when only
     * the promo is shown, or -1 when the section is absent.
     */
    val firstYourSectionsContentPosition: Int get() {
        newsListItems.forEachIndexed { index, newsListItem ->
            if (newsListItem.viewType == ViewTypes.VIEW_TYPE_YOUR_SECTIONS_HEADER) {
                // The header was found, content follows
                return index + 1
            } else if (newsListItem.viewType == ViewTypes.VIEW_TYPE_YOUR_SECTIONS_CTA) {
                // No content, return CTA position
                return index
            }
        }

        // Not found
        return -1
    }

    /**
     * Returns position of first Local section item.
     *
     * Will return [-1] if NONE
     * Will return the promo position if PROMO
     * Will return [n] if LOCAL or ERROR
     */
    val firstLocalSectionContentPosition: Int get() {
        // In the ERROR state the header is followed by the error item, so the index returned
        // points at that item.
        newsListItems.forEachIndexed { index, newsListItem ->
            if (newsListItem.viewType == ViewTypes.VIEW_TYPE_HEADER_LOCAL) {
                // The header was found, content follows
                return index + 1
            } else if (newsListItem.viewType == ViewTypes.VIEW_TYPE_LOCAL_PROMO) {
                // No content, return promo position
                return index
            }
        }

        // Not found
        return -1
    }

    /**
     * First index that is neither a NONE item nor a local or editors picks header. When a hero
     * comes first, this is 0.
     */
    override val scrollTopPosition: Int get() {
        newsListItems.forEachIndexed { index, newsListItem ->
            if (newsListItem.viewType != ViewTypes.VIEW_TYPE_NONE &&
                    newsListItem.viewType != ViewTypes.VIEW_TYPE_HEADER_LOCAL &&
                    newsListItem.viewType != ViewTypes.VIEW_TYPE_HEADER_EDITORS_PICKS) {
                return index
            }
        }

        return -1
    }

    /**
     * Counts the caught-up ids not yet marked consumed and writes the count to the first caught-up
     * item; it does nothing when there is no such item. Example: 6 ids with 2 consumed gives 4.
     */
    fun updateCaughtUpCount() {
        var count = 0
        for (str in caughtUpIds) {
            if (!RealmDb.isConsumed(str)) {
                count++
            }
        }
        val item : CaughtUpItem? = newsListItems.find { it.viewType == ViewTypes.VIEW_TYPE_CAUGHT_UP } as CaughtUpItem?
        item?.let {
            item.caughtUpCount = count
        }
    }

    /**
     * Checks only NewsListContentItem instances, including subclasses since this is an is check,
     * for VIDEO or VRVIDEO content, and returns on the first match.
     */
    override fun containsVideo(): Boolean {
        for (newsListItem in newsListItems) {
            if (newsListItem is NewsListContentItem) {
                val contentType = newsListItem.content.contentType
                if (contentType == Content.ContentType.VIDEO || contentType == Content.ContentType.VRVIDEO) {
                    return true
                }
            }
        }
        return false
    }
}
