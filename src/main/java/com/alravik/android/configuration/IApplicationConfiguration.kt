/*
 * Declares the application-wide settings the app reads: URLs and site codes, feature switches,
 * numeric limits and intervals, and typed sub-configurations for ads, fronts, topics, newsletters
 * and partner SDKs. Every property is read-only to callers, and all but forYouFront are non-null,
 * so no other property needs a null check. Values that need a Context or a layout column count are
 * methods rather than properties. IConfigurationRepository publishes the current instance through
 * a nullable StateFlow and replaces it in setAppConfig, so callers can read these values only once
 * a configuration has been set there.
 */
package com.alravik.android.configuration

import android.content.Context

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
import com.alravik.android.configuration.impl.NewsLetterConfig
import com.alravik.android.configuration.impl.StoryHighlightsConfig
import com.alravik.android.content.news.articles.entities.Classification
import com.alravik.android.news.core.entities.content.fronts.Front
import com.alravik.android.news.entities.ArticlePlusConfig

/**
 * No member has a default body, so adding a member here forces a change in every implementation.
 */
interface IApplicationConfiguration {
    val adChoicesUrl: String
    val adConfiguration: AdConfiguration
    val adFreePromptConfig: AdFreePromptConfig
    val adPassEnabled: Boolean
    val additionalTopicsContentConfig: AdditionalTopicsContentConfig
    /**
     * The key set is not fixed by the type, so reading an absent key yields null even though the
     * map itself is non-null; targetingTemplates behaves the same way.
     */
    val adjustTokens: Map<String, String>
    val alertTags: Map<String, AlertTag>
    val allowViewCommentsUnregistered: Boolean
    /**
     * An Int whose name gives minutes; scheduling in milliseconds needs scaling, e.g. 30 becomes
     * 30 * 60,000 = 1,800,000 ms. The type does not exclude zero or negative values.
     */
    val appConfigRefreshTimeInMin: Int
    val appReviewConfig: AppReviewConfig
    val articlePlusConfig: ArticlePlusConfig
    val articlesBeforeFollowTopicPrompt: Int
    val autoFragmentConfig: AutoFragmentConfig
    val brandedContentColor: String
    val catchUpEntertainment: CatchUpEntertainmentConfig
    val channelSuggestConfig: ChannelSuggestConfig
    val checkTopicsContentPeriod: Int
    val commentSite: String
    val contentApiFeatures: ContentApiFeatures
    val contentApiUrlPattern: String
    val continuousLoadMoreConfig: ContinuousLoadMoreConfig
    val contributorPhotoEnabled: Boolean
    val criteoConfig: CriteoConfig
    val defaultPublicationsLimit: Int
    /**
     * Typed as a companion object, which is a single final instance, so every implementation can
     * only return EEditionConfig's own companion here.
     */
    val eNewspaperConfig: EEditionConfig.Companion
    val enhancedFeedbackConfig: EnhancedFeedbackConfig
    /**
     * Indexing this map returns Environment? for a type with no entry, whereas getEnvironment
     * below must return a non-null value.
     */
    val environments: Map<Environment.EnvironmentType, Environment>
    val expandedPublicationsLimit: Int
    val faqUrl: String
    val featuredTopicArticleModuleSize: Int
    val feedRecAiConfig: FeedRecAiConfig
    val feedbackUrl: String
    val fireFlyConfig: FireflyConfig
    val followTopicsAdInterval: Int
    /**
     * Nothing here prevents the list from being empty or two entries from sharing an id.
     */
    val followableTopicConfigs: List<FollowableTopicConfig>
    val followableTopicsUaid: String
    /**
     * The only nullable property; nothing in this interface ties it to isForYouFrontEnabled, so a
     * caller must handle null even when that flag is true.
     */
    val forYouFront: Front?
    val forceUpdateConfig: ForceUpgradeConfig
    val frontAutoRefreshConfig: FrontAutoRefreshConfig
    val gupBucketsUaid: String
    val gupSyncEnabled: Boolean
    val homeScreenOptions: List<DefaultHomeOption>
    val homeScreenShortcutsEnabled: Boolean
    val hostname: String
    val isAdFreeEnabled: Boolean
    val isAtomsEnabled: Boolean
    val isBcTileEnabled: Boolean
    val isBreakingNewsAlertHatEnabled: Boolean
    val isEnhancedUserFeedbackEnabled: Boolean
    val isEntertainmentAlertHatEnabled: Boolean
    val isEventShareEnabled: Boolean
    val isFeaturedTopicArticleModuleEnabled: Boolean
    val isFeaturedTopicTabEnabled: Boolean
    val isFireflyConfigured: Boolean
    val isFollowTopicsEnabled: Boolean
    val isForSubscribersHatEnabled: Boolean
    val isForYouFrontEnabled: Boolean
    val isGoogleAnalyticsEnabled: Boolean
    val isHearStoryEnabled: Boolean
    val isHearStoryPremiumOnlyEnabled: Boolean
    val isHideAdsEnabled: Boolean
    val isHideLocalSectionEnabled: Boolean
    val isIdentifyViewedContentEnabled: Boolean
    val isInlineGalleryEnabled: Boolean
    val isMParticleenabled: Boolean
    val isMoneyAlertHatEnabled: Boolean
    val isNightModeEnabled: Boolean
    val isOneTrustEnabled: Boolean
    val isOpinionLabelingEnabled: Boolean
    val isParselyEnabled: Boolean
    /**
     * Declared as three separate flags alongside the phone and tablet variants below, with no rule
     * here on how they combine.
     */
    val isPopularFrontEnabled: Boolean
    val isPopularFrontEnabledOnPhone: Boolean
    val isPopularFrontEnabledOnTablet: Boolean
    val isReviewedButtonsEnabled: Boolean
    val isSavedFrontEnabledOnPhone: Boolean
    val isSavedFrontEnabledOnTablet: Boolean
    val isSportsAlertHatEnabled: Boolean
    val isSubscribeMenuButtonEnabled: Boolean
    val isTechAlertHatEnabled: Boolean
    val isTopStoriesAlertHatEnabled: Boolean
    val isTopicsFrontEnabledOnPhone: Boolean
    val isTopicsFrontEnabledOnTablet: Boolean
    val isWirelessRegistryEnabled: Boolean
    val legalUrls: List<LegalUrl>
    val listicleConfig: ListicleConfig
    val liveCoverage: LiveCoverage
    val localContentMatchConfig: LocalContentMatchConfig
    /**
     * Declared independently of maxLocalContentRadius below; nothing here enforces that the radius
     * stays at or under the maximum.
     */
    val localContentRadius: Int
    val locations: List<Location>
    val maxLocalContentRadius: Int
    val moreLikeThisRecAIConfig: MoreLikeThisRecAIConfig
    val mparticleInProduction: Boolean
    val navigationRibbon: NavigationRibbonConfig
    val newsLetterConfigs: List<NewsLetterConfig>
    val newsLetterListCode: String
    val newsletterBusinessUnitCode: String
    val newsletterWebLandingPageUrl: String
    val nextVideoRoadblockDuration: Int
    val numFollowTopicResultsToDisplay: Int
    val numPersonalizedModuleResultsToDisplayInArticlePager: Int
    val numRecentSectionsToRemember: Int
    val oembedBrandHostPaths: List<String>
    val oneTrustJsUrl: String
    val opinionLabMarketName: String
    val personalizedModuleConfigs: List<PersonalizedModuleConfig>
    val popularContentSolrQuery: String
    val premiumContinuousLoadMoreConfig: PremiumContinuousLoadMoreConfig
    val premiumRecirculationModuleEnabled: Boolean
    val publicationName: String
    val purchaseableSku: String
    val puzzlesTabConfig: PuzzlesTabConfig
    val recAiBaseUrl: String
    val relatedArticlesEnabled: Boolean
    val searchConfig: SearchConfig
    val searchSiteCodes: List<String>
    /**
     * List keeps insertion order, so the order of the elements is the only priority information
     * this member carries.
     */
    val segmentPriority: List<NewsSegment>
    val sessionPeriodForTopicsCoachMark: Int
    val signInPromptConfig: SignInPromptConfig
    val siteCode: String
    val storyHighlightsConfig: StoryHighlightsConfig
    val suggestedTopicsConfig: SuggestedTopicsConfig
    val taboolaFrontsConfig: TaboolaFrontsConfig
    val taboolaSstsBlocklist: List<Classification>
    val targetingTemplates: Map<String, String>
    val teadsConfig: TeadsConfig
    val tosUrl: String
    val twitterHandle: String
    val userServiceUrlPattern: String
    val weatherApiUrlSuffix: String
    val weatherSearchApiUrlSuffix: String
    val website: String
    /**
     * A Double, so fractional days are representable; 0.5 days is 0.5 * 86,400,000 = 43,200,000
     * ms.
     */
    val winbackEligibilityDays: Double

    /**
     * Returns a Long that its name marks as milliseconds, unlike the minute-based
     * appConfigRefreshTimeInMin.
     */
    fun getautoNavUserHomeInactivityPeriodInMillis(): Long

    fun getDeepLinkCustomScheme(context: Context): String

    fun getDocumentUrl(id: String): String

    /**
     * The return type is non-null, so an implementation must produce an Environment or throw for
     * every EnvironmentType.
     */
    fun getEnvironment(type: Environment.EnvironmentType): Environment

    /**
     * Also non-null, so an id that matches no configured topic must be handled inside the
     * implementation rather than by returning null.
     */
    fun getFollowableTopicsConfigById(frontId: String): FollowableTopicConfig

    /**
     * Front settings depend on the column count passed in; reading a missing key from the returned
     * map gives null.
     */
    fun getFrontConfigsByColumnCount(columnCount: Int): Map<String, FrontConfig>

    fun getSavedRegistrationTooltipText(context: Context): String

    fun getTopicRegistrationTooltipText(context: Context): String

    fun includeAdditionalSiteCodes(): Boolean

    fun isAdjustEnabled(context: Context): Boolean

    /**
     * Takes the same column count as getFrontConfigsByColumnCount, so callers pass one value to
     * both when they describe the same layout.
     */
    fun isCaughtUpConfigured(columnCount: Int): Boolean

    /**
     * Needs a Context, unlike the plain flag properties, so this check can only run where a
     * Context is available; the two Taboola checks below have the same requirement.
     */
    fun isKruxEnabled(context: Context): Boolean

    fun isTaboolaArticleRecommendationsEnabled(context: Context): Boolean

    fun isTaboolaVideoRecommendationsEnabled(context: Context): Boolean
}
