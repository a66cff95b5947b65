/*
 * Fills one configuration object from a decoded config document, a map of JSON values. transform
 * checks the document and runs bind, which replaces every property in turn. Plain values go
 * through the Map helpers that cast and default, nested objects and lists through Jackson's
 * convertValue, and alert tags, personalised modules and Taboola fronts through their own fromMap
 * or transform. The lookup methods then search the stored lists and maps and build a default when
 * an id, type or column count has no entry. Outside this object, bind writes only to the
 * EEditionConfig companion, which eNewspaperConfig returns.
 */
package com.alravik.android.news.features.configuration

import android.content.Context

import com.alravik.android.configuration.LegalUrl
import com.alravik.android.configuration.entities.AdConfiguration
import com.alravik.android.configuration.entities.AdFreePromptConfig
import com.alravik.android.configuration.entities.AdditionalTopicsContentConfig
import com.alravik.android.configuration.entities.AlertTag
import com.alravik.android.configuration.entities.AppReviewConfig
import com.alravik.android.configuration.entities.AutoFragmentConfig
import com.alravik.android.configuration.entities.CatchUpEntertainmentConfig
import com.alravik.android.configuration.entities.ChannelSuggestConfig
import com.alravik.android.configuration.entities.ContentApiFeatures
import com.alravik.android.configuration.entities.ContinuousLoadMoreConfig
import com.alravik.android.configuration.entities.CriteoConfig
import com.alravik.android.configuration.entities.EnhancedFeedbackConfig
import com.alravik.android.configuration.entities.Environment
import com.alravik.android.configuration.entities.FeedRecAiConfig
import com.alravik.android.configuration.entities.FireflyConfig
import com.alravik.android.configuration.entities.FollowableTopicConfig
import com.alravik.android.configuration.entities.ForceUpgradeConfig
import com.alravik.android.configuration.entities.FrontAutoRefreshConfig
import com.alravik.android.configuration.entities.FrontConfig
import com.alravik.android.configuration.entities.ListicleConfig
import com.alravik.android.configuration.entities.LiveCoverage
import com.alravik.android.configuration.entities.LocalContentMatchConfig
import com.alravik.android.configuration.entities.Location
import com.alravik.android.configuration.entities.MoreLikeThisRecAIConfig
import com.alravik.android.configuration.entities.NavigationRibbonConfig
import com.alravik.android.configuration.entities.NewsSegment
import com.alravik.android.configuration.entities.PersonalizedModuleConfig
import com.alravik.android.configuration.entities.PremiumContinuousLoadMoreConfig
import com.alravik.android.configuration.entities.PuzzlesTabConfig
import com.alravik.android.configuration.entities.SearchConfig
import com.alravik.android.configuration.entities.SignInPromptConfig
import com.alravik.android.configuration.entities.SuggestedTopicsConfig
import com.alravik.android.configuration.entities.TaboolaFrontsConfig
import com.alravik.android.configuration.entities.TeadsConfig
import com.alravik.android.configuration.impl.DefaultHomeOption
import com.alravik.android.configuration.impl.EEditionConfig
import com.alravik.android.configuration.impl.FireflyConfigImpl
import com.alravik.android.configuration.impl.NewsLetterConfig
import com.alravik.android.configuration.impl.PersonalizedModuleConfigImpl
import com.alravik.android.configuration.impl.StoryHighlightsConfig
import com.alravik.android.configuration.impl.TaboolaFrontsConfigImpl
import com.alravik.android.content.Parser
import com.alravik.android.content.Transformer
import com.alravik.android.content.news.articles.entities.Classification
import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.news.R
import com.alravik.android.news.core.entities.content.fronts.Front
import com.alravik.android.news.core.entities.content.fronts.modules.Module
import com.alravik.android.news.entities.ArticlePlusConfig

/**
 * The app configuration parsed from the dynamic config document. Each value is read from the key
 * of the same name as the property (the Firefly settings from "fireflyConfig"); a key that is
 * absent leaves the value at its default: false, 0, "", an empty collection, or the entity as
 * parsed from an empty object. Entities are bound through the content Parser's Jackson mapper.
 */
class ApplicationConfigurationImpl : ApplicationConfiguration(),
    Transformer<Map<String, Any?>?, ApplicationConfigurationImpl> {

    /**
     * Every bind reassigns each property here. Transforming a second document that lacks a key
     * therefore returns that property to its default rather than keeping the first document's
     * value. The private setters leave bind as the only writer after construction.
     */
    override var adConfiguration: AdConfiguration = entity(null, AdConfiguration::class.java)
        private set
    override var adFreePromptConfig: AdFreePromptConfig = entity(null, AdFreePromptConfig::class.java)
        private set
    override var adPassEnabled: Boolean = false
        private set
    override var additionalTopicsContentConfig: AdditionalTopicsContentConfig = entity(null, AdditionalTopicsContentConfig::class.java)
        private set
    /**
     * A flat string-to-string map; a single non-string key or value fails the whole transform.
     */
    override var adjustTokens: Map<String, String> = emptyMap()
        private set
    override var allowViewCommentsUnregistered: Boolean = false
        private set
    override var appConfigRefreshTimeInMin: Int = 0
        private set
    override var appReviewConfig: AppReviewConfig = entity(null, AppReviewConfig::class.java)
        private set
    override var articlePlusConfig: ArticlePlusConfig = entity(null, ArticlePlusConfig::class.java)
        private set
    override var articlesBeforeFollowTopicPrompt: Int = 0
        private set
    override var autoFragmentConfig: AutoFragmentConfig = entity(null, AutoFragmentConfig::class.java)
        private set
    override var brandedContentColor: String = ""
        private set
    override var catchUpEntertainment: CatchUpEntertainmentConfig = entity(null, CatchUpEntertainmentConfig::class.java)
        private set
    override var channelSuggestConfig: ChannelSuggestConfig = entity(null, ChannelSuggestConfig::class.java)
        private set
    override var checkTopicsContentPeriod: Int = 0
        private set
    override var commentSite: String = ""
        private set
    override var contentApiFeatures: ContentApiFeatures = entity(null, ContentApiFeatures::class.java)
        private set
    override var contentApiUrlPattern: String = ""
        private set
    override var continuousLoadMoreConfig: ContinuousLoadMoreConfig = entity(null, ContinuousLoadMoreConfig::class.java)
        private set
    override var contributorPhotoEnabled: Boolean = false
        private set
    override var criteoConfig: CriteoConfig = entity(null, CriteoConfig::class.java)
        private set
    override var defaultPublicationsLimit: Int = 0
        private set
    override var enhancedFeedbackConfig: EnhancedFeedbackConfig = entity(null, EnhancedFeedbackConfig::class.java)
        private set
    override var expandedPublicationsLimit: Int = 0
        private set
    override var featuredTopicArticleModuleSize: Int = 0
        private set
    override var feedRecAiConfig: FeedRecAiConfig = entity(null, FeedRecAiConfig::class.java)
        private set
    override var feedbackUrl: String = ""
        private set
    override var followTopicsAdInterval: Int = 0
        private set
    /**
     * getFollowableTopicsConfigById searches this list in document order, so when two configs name
     * the same front, the first one wins.
     */
    override var followableTopicConfigs: List<FollowableTopicConfig> = emptyList()
        private set
    override var followableTopicsUaid: String = ""
        private set
    override var forceUpdateConfig: ForceUpgradeConfig = entity(null, ForceUpgradeConfig::class.java)
        private set
    override var frontAutoRefreshConfig: FrontAutoRefreshConfig = entity(null, FrontAutoRefreshConfig::class.java)
        private set
    override var gupBucketsUaid: String = ""
        private set
    override var gupSyncEnabled: Boolean = false
        private set
    override var homeScreenOptions: List<DefaultHomeOption> = emptyList()
        private set
    override var homeScreenShortcutsEnabled: Boolean = false
        private set
    override var hostname: String = ""
        private set
    override var isAdFreeEnabled: Boolean = false
        private set
    override var isAtomsEnabled: Boolean = false
        private set
    override var isBcTileEnabled: Boolean = false
        private set
    override var isBreakingNewsAlertHatEnabled: Boolean = false
        private set
    override var isEnhancedUserFeedbackEnabled: Boolean = false
        private set
    override var isEntertainmentAlertHatEnabled: Boolean = false
        private set
    override var isEventShareEnabled: Boolean = false
        private set
    override var isFeaturedTopicArticleModuleEnabled: Boolean = false
        private set
    override var isFeaturedTopicTabEnabled: Boolean = false
        private set
    override var isFollowTopicsEnabled: Boolean = false
        private set
    override var isForSubscribersHatEnabled: Boolean = false
        private set
    override var isForYouFrontEnabled: Boolean = false
        private set
    override var isGoogleAnalyticsEnabled: Boolean = false
        private set
    override var isHearStoryEnabled: Boolean = false
        private set
    override var isHearStoryPremiumOnlyEnabled: Boolean = false
        private set
    override var isHideAdsEnabled: Boolean = false
        private set
    override var isHideLocalSectionEnabled: Boolean = false
        private set
    override var isIdentifyViewedContentEnabled: Boolean = false
        private set
    override var isInlineGalleryEnabled: Boolean = false
        private set
    override var isMParticleenabled: Boolean = false
        private set
    override var isMoneyAlertHatEnabled: Boolean = false
        private set
    override var isNightModeEnabled: Boolean = false
        private set
    override var isOneTrustEnabled: Boolean = false
        private set
    override var isOpinionLabelingEnabled: Boolean = false
        private set
    override var isParselyEnabled: Boolean = false
        private set
    override var isPopularFrontEnabled: Boolean = false
        private set
    override var isPopularFrontEnabledOnPhone: Boolean = false
        private set
    override var isPopularFrontEnabledOnTablet: Boolean = false
        private set
    override var isReviewedButtonsEnabled: Boolean = false
        private set
    override var isSavedFrontEnabledOnPhone: Boolean = false
        private set
    override var isSavedFrontEnabledOnTablet: Boolean = false
        private set
    override var isSportsAlertHatEnabled: Boolean = false
        private set
    override var isSubscribeMenuButtonEnabled: Boolean = false
        private set
    override var isTechAlertHatEnabled: Boolean = false
        private set
    override var isTopStoriesAlertHatEnabled: Boolean = false
        private set
    override var isTopicsFrontEnabledOnPhone: Boolean = false
        private set
    override var isTopicsFrontEnabledOnTablet: Boolean = false
        private set
    override var isWirelessRegistryEnabled: Boolean = false
        private set
    override var listicleConfig: ListicleConfig = entity(null, ListicleConfig::class.java)
        private set
    override var liveCoverage: LiveCoverage = entity(null, LiveCoverage::class.java)
        private set
    override var localContentMatchConfig: LocalContentMatchConfig = entity(null, LocalContentMatchConfig::class.java)
        private set
    override var localContentRadius: Int = 0
        private set
    override var locations: List<Location> = emptyList()
        private set
    override var maxLocalContentRadius: Int = 0
        private set
    override var moreLikeThisRecAIConfig: MoreLikeThisRecAIConfig = entity(null, MoreLikeThisRecAIConfig::class.java)
        private set
    override var mparticleInProduction: Boolean = false
        private set
    override var navigationRibbon: NavigationRibbonConfig = entity(null, NavigationRibbonConfig::class.java)
        private set
    override var newsLetterConfigs: List<NewsLetterConfig> = emptyList()
        private set
    override var newsLetterListCode: String = ""
        private set
    override var newsletterBusinessUnitCode: String = ""
        private set
    override var newsletterWebLandingPageUrl: String = ""
        private set
    override var nextVideoRoadblockDuration: Int = 0
        private set
    override var numFollowTopicResultsToDisplay: Int = 0
        private set
    override var numPersonalizedModuleResultsToDisplayInArticlePager: Int = 0
        private set
    override var numRecentSectionsToRemember: Int = 0
        private set
    override var oembedBrandHostPaths: List<String> = emptyList()
        private set
    override var oneTrustJsUrl: String = ""
        private set
    override var opinionLabMarketName: String = ""
        private set
    override var popularContentSolrQuery: String = ""
        private set
    override var premiumContinuousLoadMoreConfig: PremiumContinuousLoadMoreConfig = entity(null, PremiumContinuousLoadMoreConfig::class.java)
        private set
    override var premiumRecirculationModuleEnabled: Boolean = false
        private set
    override var publicationName: String = ""
        private set
    override var purchaseableSku: String = ""
        private set
    override var puzzlesTabConfig: PuzzlesTabConfig = entity(null, PuzzlesTabConfig::class.java)
        private set
    override var recAiBaseUrl: String = ""
        private set
    override var relatedArticlesEnabled: Boolean = false
        private set
    override var searchConfig: SearchConfig = entity(null, SearchConfig::class.java)
        private set
    override var searchSiteCodes: List<String> = emptyList()
        private set
    /**
     * Kept in the order the document lists them; entityList does not reorder.
     */
    override var segmentPriority: List<NewsSegment> = emptyList()
        private set
    override var sessionPeriodForTopicsCoachMark: Int = 0
        private set
    override var signInPromptConfig: SignInPromptConfig = entity(null, SignInPromptConfig::class.java)
        private set
    override var siteCode: String = ""
        private set
    override var storyHighlightsConfig: StoryHighlightsConfig = entity(null, StoryHighlightsConfig::class.java)
        private set
    override var suggestedTopicsConfig: SuggestedTopicsConfig = entity(null, SuggestedTopicsConfig::class.java)
        private set
    override var taboolaSstsBlocklist: List<Classification> = emptyList()
        private set
    override var targetingTemplates: Map<String, String> = emptyMap()
        private set
    override var teadsConfig: TeadsConfig = entity(null, TeadsConfig::class.java)
        private set
    override var twitterHandle: String = ""
        private set
    override var userServiceUrlPattern: String = ""
        private set
    override var weatherApiUrlSuffix: String = ""
        private set
    override var weatherSearchApiUrlSuffix: String = ""
        private set
    override var website: String = ""
        private set
    /**
     * A Double, so fractional days such as 1.5 are kept; the double helper accepts any JSON
     * number, and a whole 3 becomes 3.0.
     */
    override var winbackEligibilityDays: Double = 0.0
        private set

    /**
     * Keyed by each tag's prefKey; bind decides how a repeated key resolves.
     */
    override var alertTags: Map<String, AlertTag> = emptyMap()
        private set
    /**
     * Read through getEnvironment, which ApiEnvironmentManager calls with the type chosen in its
     * preferences.
     */
    override var environments: Map<Environment.EnvironmentType, Environment> = emptyMap()
        private set
    /**
     * One entry per list element, each built by PersonalizedModuleConfigImpl.transform, in
     * document order.
     */
    override var personalizedModuleConfigs: List<PersonalizedModuleConfig> = emptyList()
        private set
    /**
     * Built by a constructor rather than by Jackson; bind replaces it with a new instance filled
     * by TaboolaFrontsConfigImpl.transform, even when the key is absent.
     */
    override var taboolaFrontsConfig: TaboolaFrontsConfig = TaboolaFrontsConfigImpl()
        private set
    /**
     * A constructed default that lasts only until the first bind. bind always assigns the
     * Jackson-bound value, which is an empty object's binding when "fireflyConfig" is absent.
     */
    override var fireFlyConfig: FireflyConfig = FireflyConfigImpl()
        private set

    /** True when the document holds a "fireflyConfig" object that passes its own checks. */
    override var isFireflyConfigured: Boolean = false
        private set
    /**
     * The only source of adChoicesUrl, tosUrl and faqUrl, each of which is found here by its id.
     */
    override var legalUrls: List<LegalUrl> = emptyList()
        private set

    /** Set only while isForYouFrontEnabled, from the "forYouFront" object's module ids. */
    override var forYouFront: Front? = null
        private set

    /** Holds no values of its own: the e-edition settings live on the EEditionConfig companion. */
    override val eNewspaperConfig: EEditionConfig.Companion
        get() = EEditionConfig

    /**
     * Computed on every read by a linear search of legalUrls, so it follows the latest bind and is
     * "" until a document supplies an entry with that id.
     */
    override val adChoicesUrl: String
        get() = getDocumentUrl(AD_CHOICES_URL_ID)
    override val tosUrl: String
        get() = getDocumentUrl(TOS_URL_ID)
    override val faqUrl: String
        get() = getDocumentUrl(FAQ_URL_ID)

    /** Front configs by column count, from "frontConfigs": {"1": {front: config}, "2": ...}. */
    private var frontConfigs: Map<Int, Map<String, FrontConfig>> = emptyMap()
    /**
     * Stored in days; only getautoNavUserHomeInactivityPeriodInMillis reads it, converting it to
     * milliseconds.
     */
    private var autoNavUserHomeInactivityPeriodInDays: Int = 0
    /**
     * An empty string in the document counts the same as an absent key.
     */
    private var deepLinkCustomScheme: String = ""
    /**
     * Empty means the matching string resource is shown instead; see the two tooltip getters.
     */
    private var savedRegistrationTooltipText: String = ""
    private var topicRegistrationTooltipText: String = ""
    /**
     * These five flags are private and are read only through the methods of the same name.
     */
    private var includeAdditionalSiteCodes: Boolean = false
    private var isAdjustEnabled: Boolean = false
    private var isKruxEnabled: Boolean = false
    private var isTaboolaArticleRecommendationsEnabled: Boolean = false
    private var isTaboolaVideoRecommendationsEnabled: Boolean = false

    /**
     * Binds this object from the parsed document and returns it. A null document, or a value of
     * the wrong type under any key, is an InvalidEntityException.
     */
    @Throws(InvalidEntityException::class)
    override fun transform(input: Map<String, Any?>?): ApplicationConfigurationImpl {
        // An empty map passes this check and binds every property to its default.
        if (input == null) {
            throw InvalidEntityException("No application configuration to read")
        }
        // ClassCastException comes from the casts in bind and its helpers, for example a string
        // where a Boolean is expected. IllegalArgumentException comes from Jackson's convertValue,
        // and also from toInt on a non-numeric frontConfigs key, because NumberFormatException is
        // a subclass of it.
        try {
            bind(input)
        } catch (e: ClassCastException) {
            throw InvalidEntityException("Element is wrong type", e)
        } catch (e: IllegalArgumentException) {
            // Jackson reports a value it can't bind to its entity this way.
            throw InvalidEntityException("Element can't be read: " + e.message, e)
        }
        // Returns this same, now-filled instance rather than a copy, so the caller's reference and
        // the result are one object.
        return this
    }

    /**
     * Order matters only where one value reads another: forYouFront reads isForYouFrontEnabled, so
     * it must stay after it. Nothing is rolled back on failure. An exception partway through
     * leaves the properties bound before it holding the new document's values and those after it
     * holding the old ones.
     */
    @Throws(InvalidEntityException::class)
    private fun bind(input: Map<String, Any?>) {
        // Entity keys hold nested JSON objects that entity binds through Jackson; an object it
        // cannot bind fails the transform as unreadable.
        adConfiguration = entity(input["adConfiguration"], AdConfiguration::class.java)
        adFreePromptConfig = entity(input["adFreePromptConfig"], AdFreePromptConfig::class.java)
        adPassEnabled = input.bool("adPassEnabled")
        additionalTopicsContentConfig = entity(input["additionalTopicsContentConfig"], AdditionalTopicsContentConfig::class.java)
        adjustTokens = input.stringMap("adjustTokens")
        allowViewCommentsUnregistered = input.bool("allowViewCommentsUnregistered")
        // For example, 15.9 in the document binds 15, because int truncates; a value outside Int's
        // range is narrowed by Number.toInt rather than rejected.
        appConfigRefreshTimeInMin = input.int("appConfigRefreshTimeInMin")
        appReviewConfig = entity(input["appReviewConfig"], AppReviewConfig::class.java)
        articlePlusConfig = entity(input["articlePlusConfig"], ArticlePlusConfig::class.java)
        articlesBeforeFollowTopicPrompt = input.int("articlesBeforeFollowTopicPrompt")
        autoFragmentConfig = entity(input["autoFragmentConfig"], AutoFragmentConfig::class.java)
        brandedContentColor = input.string("brandedContentColor")
        catchUpEntertainment = entity(input["catchUpEntertainment"], CatchUpEntertainmentConfig::class.java)
        channelSuggestConfig = entity(input["channelSuggestConfig"], ChannelSuggestConfig::class.java)
        checkTopicsContentPeriod = input.int("checkTopicsContentPeriod")
        commentSite = input.string("commentSite")
        contentApiFeatures = entity(input["contentApiFeatures"], ContentApiFeatures::class.java)
        contentApiUrlPattern = input.string("contentApiUrlPattern")
        continuousLoadMoreConfig = entity(input["continuousLoadMoreConfig"], ContinuousLoadMoreConfig::class.java)
        contributorPhotoEnabled = input.bool("contributorPhotoEnabled")
        criteoConfig = entity(input["criteoConfig"], CriteoConfig::class.java)
        defaultPublicationsLimit = input.int("defaultPublicationsLimit")
        enhancedFeedbackConfig = entity(input["enhancedFeedbackConfig"], EnhancedFeedbackConfig::class.java)
        expandedPublicationsLimit = input.int("expandedPublicationsLimit")
        featuredTopicArticleModuleSize = input.int("featuredTopicArticleModuleSize")
        feedRecAiConfig = entity(input["feedRecAiConfig"], FeedRecAiConfig::class.java)
        feedbackUrl = input.string("feedbackUrl")
        followTopicsAdInterval = input.int("followTopicsAdInterval")
        // Each element is bound to FollowableTopicConfig by Jackson; one element Jackson cannot
        // bind fails the whole transform rather than being skipped.
        followableTopicConfigs = entityList(input["followableTopicConfigs"], FollowableTopicConfig::class.java)
        followableTopicsUaid = input.string("followableTopicsUaid")
        forceUpdateConfig = entity(input["forceUpdateConfig"], ForceUpgradeConfig::class.java)
        frontAutoRefreshConfig = entity(input["frontAutoRefreshConfig"], FrontAutoRefreshConfig::class.java)
        gupBucketsUaid = input.string("gupBucketsUaid")
        gupSyncEnabled = input.bool("gupSyncEnabled")
        homeScreenOptions = entityList(input["homeScreenOptions"], DefaultHomeOption::class.java)
        homeScreenShortcutsEnabled = input.bool("homeScreenShortcutsEnabled")
        hostname = input.string("hostname")
        isAdFreeEnabled = input.bool("isAdFreeEnabled")
        isAtomsEnabled = input.bool("isAtomsEnabled")
        isBcTileEnabled = input.bool("isBcTileEnabled")
        isBreakingNewsAlertHatEnabled = input.bool("isBreakingNewsAlertHatEnabled")
        isEnhancedUserFeedbackEnabled = input.bool("isEnhancedUserFeedbackEnabled")
        isEntertainmentAlertHatEnabled = input.bool("isEntertainmentAlertHatEnabled")
        isEventShareEnabled = input.bool("isEventShareEnabled")
        isFeaturedTopicArticleModuleEnabled = input.bool("isFeaturedTopicArticleModuleEnabled")
        isFeaturedTopicTabEnabled = input.bool("isFeaturedTopicTabEnabled")
        isFollowTopicsEnabled = input.bool("isFollowTopicsEnabled")
        isForSubscribersHatEnabled = input.bool("isForSubscribersHatEnabled")
        isForYouFrontEnabled = input.bool("isForYouFrontEnabled")
        isGoogleAnalyticsEnabled = input.bool("isGoogleAnalyticsEnabled")
        isHearStoryEnabled = input.bool("isHearStoryEnabled")
        isHearStoryPremiumOnlyEnabled = input.bool("isHearStoryPremiumOnlyEnabled")
        isHideAdsEnabled = input.bool("isHideAdsEnabled")
        isHideLocalSectionEnabled = input.bool("isHideLocalSectionEnabled")
        isIdentifyViewedContentEnabled = input.bool("isIdentifyViewedContentEnabled")
        isInlineGalleryEnabled = input.bool("isInlineGalleryEnabled")
        isMParticleenabled = input.bool("isMParticleenabled")
        isMoneyAlertHatEnabled = input.bool("isMoneyAlertHatEnabled")
        isNightModeEnabled = input.bool("isNightModeEnabled")
        isOneTrustEnabled = input.bool("isOneTrustEnabled")
        isOpinionLabelingEnabled = input.bool("isOpinionLabelingEnabled")
        isParselyEnabled = input.bool("isParselyEnabled")
        isPopularFrontEnabled = input.bool("isPopularFrontEnabled")
        isPopularFrontEnabledOnPhone = input.bool("isPopularFrontEnabledOnPhone")
        isPopularFrontEnabledOnTablet = input.bool("isPopularFrontEnabledOnTablet")
        isReviewedButtonsEnabled = input.bool("isReviewedButtonsEnabled")
        isSavedFrontEnabledOnPhone = input.bool("isSavedFrontEnabledOnPhone")
        isSavedFrontEnabledOnTablet = input.bool("isSavedFrontEnabledOnTablet")
        isSportsAlertHatEnabled = input.bool("isSportsAlertHatEnabled")
        isSubscribeMenuButtonEnabled = input.bool("isSubscribeMenuButtonEnabled")
        isTechAlertHatEnabled = input.bool("isTechAlertHatEnabled")
        isTopStoriesAlertHatEnabled = input.bool("isTopStoriesAlertHatEnabled")
        isTopicsFrontEnabledOnPhone = input.bool("isTopicsFrontEnabledOnPhone")
        isTopicsFrontEnabledOnTablet = input.bool("isTopicsFrontEnabledOnTablet")
        isWirelessRegistryEnabled = input.bool("isWirelessRegistryEnabled")
        listicleConfig = entity(input["listicleConfig"], ListicleConfig::class.java)
        liveCoverage = entity(input["liveCoverage"], LiveCoverage::class.java)
        localContentMatchConfig = entity(input["localContentMatchConfig"], LocalContentMatchConfig::class.java)
        localContentRadius = input.int("localContentRadius")
        locations = entityList(input["locations"], Location::class.java)
        maxLocalContentRadius = input.int("maxLocalContentRadius")
        moreLikeThisRecAIConfig = entity(input["moreLikeThisRecAIConfig"], MoreLikeThisRecAIConfig::class.java)
        mparticleInProduction = input.bool("mparticleInProduction")
        navigationRibbon = entity(input["navigationRibbon"], NavigationRibbonConfig::class.java)
        newsLetterConfigs = entityList(input["newsLetterConfigs"], NewsLetterConfig::class.java)
        newsLetterListCode = input.string("newsLetterListCode")
        newsletterBusinessUnitCode = input.string("newsletterBusinessUnitCode")
        newsletterWebLandingPageUrl = input.string("newsletterWebLandingPageUrl")
        nextVideoRoadblockDuration = input.int("nextVideoRoadblockDuration")
        numFollowTopicResultsToDisplay = input.int("numFollowTopicResultsToDisplay")
        numPersonalizedModuleResultsToDisplayInArticlePager = input.int("numPersonalizedModuleResultsToDisplayInArticlePager")
        numRecentSectionsToRemember = input.int("numRecentSectionsToRemember")
        // Every element must be a string; a list with a number in it fails the transform.
        oembedBrandHostPaths = input.stringList("oembedBrandHostPaths")
        oneTrustJsUrl = input.string("oneTrustJsUrl")
        opinionLabMarketName = input.string("opinionLabMarketName")
        popularContentSolrQuery = input.string("popularContentSolrQuery")
        premiumContinuousLoadMoreConfig = entity(input["premiumContinuousLoadMoreConfig"], PremiumContinuousLoadMoreConfig::class.java)
        premiumRecirculationModuleEnabled = input.bool("premiumRecirculationModuleEnabled")
        publicationName = input.string("publicationName")
        purchaseableSku = input.string("purchaseableSku")
        puzzlesTabConfig = entity(input["puzzlesTabConfig"], PuzzlesTabConfig::class.java)
        recAiBaseUrl = input.string("recAiBaseUrl")
        relatedArticlesEnabled = input.bool("relatedArticlesEnabled")
        searchConfig = entity(input["searchConfig"], SearchConfig::class.java)
        searchSiteCodes = input.stringList("searchSiteCodes")
        segmentPriority = entityList(input["segmentPriority"], NewsSegment::class.java)
        sessionPeriodForTopicsCoachMark = input.int("sessionPeriodForTopicsCoachMark")
        signInPromptConfig = entity(input["signInPromptConfig"], SignInPromptConfig::class.java)
        siteCode = input.string("siteCode")
        storyHighlightsConfig = entity(input["storyHighlightsConfig"], StoryHighlightsConfig::class.java)
        suggestedTopicsConfig = entity(input["suggestedTopicsConfig"], SuggestedTopicsConfig::class.java)
        // Each element is bound to Classification by Jackson; an absent key gives an empty list.
        taboolaSstsBlocklist = entityList(input["taboolaSstsBlocklist"], Classification::class.java)
        targetingTemplates = input.stringMap("targetingTemplates")
        teadsConfig = entity(input["teadsConfig"], TeadsConfig::class.java)
        twitterHandle = input.string("twitterHandle")
        userServiceUrlPattern = input.string("userServiceUrlPattern")
        weatherApiUrlSuffix = input.string("weatherApiUrlSuffix")
        weatherSearchApiUrlSuffix = input.string("weatherSearchApiUrlSuffix")
        website = input.string("website")
        winbackEligibilityDays = input.double("winbackEligibilityDays")

        // Each element must be a map, and each is built by AlertTag.fromMap. associateBy keeps the
        // last tag for a repeated prefKey, so when two tags share a key only the later one stays
        // in the map. An absent list gives an empty map.
        alertTags = (input["alertTags"] as List<*>?).orEmpty()
            .map { AlertTag.fromMap(it as Map<String, Any?>) }
            .associateBy { it.prefKey }
        // The map type is built at runtime so that Jackson binds keys to EnvironmentType and
        // values to Environment despite erased generics. An absent key binds an empty map, which
        // leaves getEnvironment to supply a default for every type.
        environments = Parser.objectMapper.convertValue(
            input["environments"] ?: emptyMap<String, Any?>(),
            Parser.objectMapper.typeFactory.constructMapType(
                Map::class.java, Environment.EnvironmentType::class.java, Environment::class.java
            )
        )
        // Elements must be maps; an exception from one element's transform ends the whole bind.
        personalizedModuleConfigs = (input["personalizedModuleConfigs"] as List<*>?).orEmpty()
            .map { PersonalizedModuleConfigImpl().transform(it as Map<String, Any?>) }
        // An absent key gives an empty map, so TaboolaFrontsConfigImpl.transform still runs and
        // the property always ends up as a fresh instance.
        taboolaFrontsConfig = TaboolaFrontsConfigImpl()
            .transform((input["taboolaFrontsConfig"] as Map<String, Any?>?).orEmpty())
        legalUrls = entityList(input["legalUrls"], LegalUrl::class.java)

        // The raw value is kept because the check below must know whether the key was present; the
        // bound fireFlyConfig is never null, present or not.
        val firefly = input["fireflyConfig"]
        fireFlyConfig = entity(firefly, FireflyConfig::class.java)
        // An absent key gives false without any check. When the key is present, a
        // FireflyConfigImpl is run through its transform, and an InvalidEntityException from it
        // gives false instead of escaping bind. A bound value of another class skips that check
        // and counts as configured.
        isFireflyConfigured = firefly != null && try {
            (fireFlyConfig as? FireflyConfigImpl)?.transform()
            true
        } catch (e: InvalidEntityException) {
            false
        }

        // Example: enabled with {"modules": ["x", "y"]} gives a Front of two modules in that
        // order, each id passed through moduleId. Enabled without "forYouFront" gives null, and so
        // does disabled, whatever the document holds. A "forYouFront" without "modules" gives an
        // empty Front.
        forYouFront = if (isForYouFrontEnabled) {
            (input["forYouFront"] as Map<String, Any?>?)?.let { front ->
                Front((front["modules"] as List<*>?).orEmpty().map { Module(moduleId(it as String)) })
            }
        } else {
            null
        }

        // An "eNewspaperConfig" object is bound onto the EEditionConfig companion; without one the
        // companion keeps what it held.
        (input["eNewspaperConfig"] as Map<String, Any?>?)?.let {
            // Jackson's updateValue merges into the existing object: fields named in the document
            // overwrite the companion's, and the rest keep their earlier values. Every user of
            // EEditionConfig sees the change, not just this instance.
            Parser.objectMapper.updateValue(EEditionConfig, it)
        }

        // Example: {"1": {"a": {...}}, "2": {}} maps 1 to a map with one FrontConfig under "a" and
        // 2 to an empty map; a null under a column also binds empty. A key that is not a decimal
        // integer, such as "one", throws NumberFormatException from toInt, which transform reports
        // as unreadable.
        frontConfigs = (input["frontConfigs"] as Map<String, Any?>?).orEmpty()
            .map { (columns, configs) ->
                columns.toInt() to Parser.objectMapper.convertValue<Map<String, FrontConfig>>(
                    configs ?: emptyMap<String, Any?>(),
                    Parser.objectMapper.typeFactory.constructMapType(
                        Map::class.java, String::class.java, FrontConfig::class.java
                    )
                )
            }
            .toMap()
        // The private values below are read only through their methods further down.
        autoNavUserHomeInactivityPeriodInDays = input.int("autoNavUserHomeInactivityPeriodInDays")
        deepLinkCustomScheme = input.string("deepLinkCustomScheme")
        savedRegistrationTooltipText = input.string("savedRegistrationTooltipText")
        topicRegistrationTooltipText = input.string("topicRegistrationTooltipText")
        includeAdditionalSiteCodes = input.bool("includeAdditionalSiteCodes")
        isAdjustEnabled = input.bool("isAdjustEnabled")
        isKruxEnabled = input.bool("isKruxEnabled")
        isTaboolaArticleRecommendationsEnabled = input.bool("isTaboolaArticleRecommendationsEnabled")
        isTaboolaVideoRecommendationsEnabled = input.bool("isTaboolaVideoRecommendationsEnabled")
    }

    /** The period is configured in days; for example 30 days gives 2,592,000,000 ms. */
    override fun getautoNavUserHomeInactivityPeriodInMillis(): Long =
        autoNavUserHomeInactivityPeriodInDays * MILLIS_PER_DAY

    /** The configured scheme, or the app's package name when none is configured. */
    override fun getDeepLinkCustomScheme(context: Context): String =
        deepLinkCustomScheme.ifEmpty { context.packageName }

    /** The URL of the legal document with this id in legalUrls, or "" when there is none. */
    override fun getDocumentUrl(id: String): String =
        legalUrls.firstOrNull { it.id == id }?.url ?: ""

    /**
     * A type missing from environments gets a default Environment bound from an empty object. It
     * is built on each call and never stored, so two calls return separate objects.
     */
    override fun getEnvironment(type: Environment.EnvironmentType): Environment =
        environments[type] ?: entity(null, Environment::class.java)

    /**
     * The first config whose front equals frontId; when none does, a default-bound entity is
     * returned, never null.
     */
    override fun getFollowableTopicsConfigById(frontId: String): FollowableTopicConfig =
        followableTopicConfigs.firstOrNull { it.front == frontId }
            ?: entity(null, FollowableTopicConfig::class.java)

    /**
     * The keys are the column counts parsed from "frontConfigs". A count that was not configured,
     * such as 3 when only 1 and 2 were, gives an empty map, which also makes isCaughtUpConfigured
     * false.
     */
    override fun getFrontConfigsByColumnCount(columnCount: Int): Map<String, FrontConfig> =
        frontConfigs[columnCount] ?: emptyMap()

    /**
     * ifEmpty also covers an absent key, since the string helper gives "" in that case; the
     * resource is read from the given context on every call.
     */
    override fun getSavedRegistrationTooltipText(context: Context): String =
        savedRegistrationTooltipText.ifEmpty { context.getString(R.string.saved_registration_tooltip) }

    /**
     * Same fallback rule as the saved tooltip, using the topic string resource.
     */
    override fun getTopicRegistrationTooltipText(context: Context): String =
        topicRegistrationTooltipText.ifEmpty { context.getString(R.string.topic_registration_tooltip) }

    override fun includeAdditionalSiteCodes(): Boolean = includeAdditionalSiteCodes

    /**
     * The context is not read here or in the other context-taking flag getters; the value comes
     * only from the document.
     */
    override fun isAdjustEnabled(context: Context): Boolean = isAdjustEnabled

    /** True when any front config for this column count holds a caught-up module. */
    override fun isCaughtUpConfigured(columnCount: Int): Boolean =
        getFrontConfigsByColumnCount(columnCount).values.any { it.isCaughtUpConfigured }

    override fun isKruxEnabled(context: Context): Boolean = isKruxEnabled

    override fun isTaboolaArticleRecommendationsEnabled(context: Context): Boolean =
        isTaboolaArticleRecommendationsEnabled

    override fun isTaboolaVideoRecommendationsEnabled(context: Context): Boolean =
        isTaboolaVideoRecommendationsEnabled

    /**
     * Private, yet the property initializers above use entity at construction time, before any
     * bind, so defaults and bound values come from the same Jackson binding.
     */
    private companion object {
        /**
         * A private const in the companion compiles to a static field of the outer class, which is
         * where Java serialization reads serialVersionUID from.
         */
        private const val serialVersionUID = 1L
        /**
         * A Long, so days * MILLIS_PER_DAY is computed in Long: 25 days is 2,160,000,000 ms,
         * already past Int's 2,147,483,647, and the result would wrap if computed in Int.
         */
        private const val MILLIS_PER_DAY = 24L * 60 * 60 * 1000

        /** Binds an entity from its JSON object; a null object gives the entity's defaults. */
        fun <T> entity(value: Any?, type: Class<T>): T =
            Parser.objectMapper.convertValue(value ?: emptyMap<String, Any?>(), type)

        /**
         * null becomes an empty list; the collection type is built at runtime so that each element
         * is bound to type instead of staying a raw map.
         */
        fun <T> entityList(value: Any?, type: Class<T>): List<T> =
            Parser.objectMapper.convertValue(
                value ?: emptyList<Any?>(),
                Parser.objectMapper.typeFactory.constructCollectionType(List::class.java, type)
            )

        /**
         * A string that matches the value of a KnownId entry gives that entry; any other string is
         * kept as an UnknownId, so an unrecognised module still keeps its place in the front.
         */
        fun moduleId(id: String): Module.Id =
            Module.KnownId.entries.firstOrNull { it.value == id } ?: Module.UnknownId(id)

        /**
         * JSON null and an absent key both give false. Only a real Boolean passes the cast, so the
         * string "true" throws ClassCastException and fails the transform.
         */
        fun Map<String, Any?>.bool(key: String): Boolean = this[key] as Boolean? ?: false

        /**
         * No conversion: a number under a string key throws rather than being turned into text.
         */
        fun Map<String, Any?>.string(key: String): String = this[key] as String? ?: ""

        /**
         * Any JSON number passes the cast, and Number.toInt truncates a fractional one toward
         * zero, so 2.9 gives 2 and -2.9 gives -2. An absent key or null gives 0.
         */
        fun Map<String, Any?>.int(key: String): Int = (this[key] as Number?)?.toInt() ?: 0

        /**
         * Whole numbers widen, so 7 gives 7.0; an absent key or null gives 0.0.
         */
        fun Map<String, Any?>.double(key: String): Double = (this[key] as Number?)?.toDouble() ?: 0.0

        /**
         * Each element is cast, so one non-string fails the transform; an absent key or null gives
         * an empty list, and order is kept.
         */
        fun Map<String, Any?>.stringList(key: String): List<String> =
            (this[key] as List<*>?).orEmpty().map { it as String }

        /**
         * Every key and value is cast to String, so {"a": 1} fails the transform; an absent key or
         * null gives an empty map.
         */
        fun Map<String, Any?>.stringMap(key: String): Map<String, String> =
            (this[key] as Map<*, *>?).orEmpty().entries.associate { (k, v) -> k as String to v as String }
    }
}
