package com.alravik.android.news.features.front.modules.personalization

import android.content.Context
import android.location.Location

import com.alravik.android.configuration.entities.LocalProperty
import com.alravik.android.configuration.entities.PersonalizeModuleType
import com.alravik.android.configuration.entities.PersonalizedModuleConfig
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.FollowedTopic
import com.alravik.android.content.news.articles.defaultContentTypes
import com.alravik.android.content.news.articles.defaultSiteCode
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.Content.ContentType.PHOTOS
import com.alravik.android.content.news.articles.entities.Content.ContentType.TEXT
import com.alravik.android.content.news.articles.entities.Content.ContentType.VIDEO
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.euclid_repository.tracking.models.PageView
import com.alravik.android.euclid_repository.tracking.models.PerSessionTracking
import com.alravik.android.euclid_repository.tracking.models.Session
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import com.alravik.android.news.R
import com.alravik.android.news.features.base.front.FrontUtilities
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.configuration.RecommendationsApis
import com.alravik.android.news.features.configuration.RemoteConfig
import com.alravik.android.news.features.configuration.entities.LocalPropertiesConfiguration
import com.alravik.android.news.features.configuration.impl.PersonalizeModuleConfig
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.utils.NavigationTransformer
import com.google.android.gms.common.util.CollectionUtils

import io.realm.Realm
import io.realm.exceptions.RealmFileException

/**
 * Checks whether the In-Line AdFree Module is currently active/enabled.
 *
 * @return true if the In-Line AdFree module is active/enabled.
 */
fun isAdFreeInlineModuleActive(context: Context): Boolean {
    return false
}

/**
 * Checks whether the enhanced feedback is shown inline.
 */
fun isEnhancedFeedbackInline(context: Context): Boolean {
    return true
}

/**
 * Retrieve the list of personalize modules which are currently active.
 *
 * @param context a Context
 * @param maxPersonalizedModuleCount nothing is returned unless this is positive
 * @return currently active personalize modules
 */
fun getCurrentPersonalizedModules(context: Context, navModule: NavModule, maxPersonalizedModuleCount: Int): List<PersonalizeModuleConfig> {
    val activeModules = ArrayList<PersonalizeModuleConfig>()

    // Exit early if no modules may be shown.
    if (maxPersonalizedModuleCount <= 0) { return activeModules }

    try {
        // The Realm instance is closed by use, even when an exception escapes the loop.
        Realm.getDefaultInstance().use { realm ->
            val currentSessionId = getCurrentSessionId(realm)

            // Loop through all configured personalize modules
            val personalizedModuleConfigs = ApplicationConfiguration.getAppConfig(context).personalizedModuleConfigs
            for (personalizedModuleConfig in personalizedModuleConfigs) {
                if (personalizedModuleConfig.enabled) {
                    val activeModuleConfig = getActiveModule(context, navModule, realm, currentSessionId, personalizedModuleConfig)
                    if (activeModuleConfig != null) {
                        // Modules on the "For You" front and "Your Topics" modules can't be closed.
                        if (FrontUtilities.isForYouFront(navModule)
                                || activeModuleConfig.type === PersonalizeModuleType.YOUR_TOPICS) {
                            // This overrides whatever closeable value the created module carried.
                            activeModuleConfig.closeable = false
                        }
                        activeModules.add(activeModuleConfig)
                    }
                }
            }
        }
    } catch (e: RealmFileException) {
        // On a damaged Realm file, the database is deleted and the modules collected before the
        // failure are returned; the next call works on a fresh store.
        RealmDb.deleteRealm()
    } catch (e: IllegalStateException) {
        // ignore and return the modules collected so far
    }

    return activeModules
}

/**
 * Retrieve all the user's device sessions. The Last element in the user's session
 * is considered the current active session.
 *
 * @param realm a Realm object.
 * @return the id of the current Session, or 0 if there is none.
 */
fun getCurrentSessionId(realm: Realm): Int {
    var sessionId = 0
    try {
        // The last stored Session is treated as current. With none, 0 is returned, and window
        // queries then cover negative session numbers.
        if (!realm.where(Session::class.java).findAll().isEmpty()) {
            val session = realm.where(Session::class.java).findAll()[realm.where(Session::class.java).findAll().size - 1]
            if (session != null) {
                sessionId = session.id.toInt()
            }
        }
    } catch (e: RealmFileException) {
        // An unreadable Realm file is deleted and 0 is returned.
        RealmDb.deleteRealm()
    }

    return sessionId
}

/**
 * Retrieve the currently active personalize module, if any, with the rules configured for it.
 *
 * @param context       a Context
 * @param realm         a Realm object.
 * @param currentSessid current user session
 * @param moduleConfig  an instance of PersonalizedModuleConfig
 * @return The active module, otherwise null.
 */
fun getActiveModule(context: Context, navModule: NavModule, realm: Realm, currentSessid: Int, moduleConfig: PersonalizedModuleConfig): PersonalizeModuleConfig? {
    // The inline ad-free module is never produced here.
    if (moduleConfig.type === PersonalizeModuleType.AD_FREE_INLINE) {
        return null
    }

    val frontRestriction = moduleConfig.frontRestriction
    // A null restriction allows every front; otherwise the front's name must be listed.
    if (frontRestriction != null && !frontRestriction.contains(navModule.name)) {
        return null
    }

    if (moduleConfig.enabled) {

        var updatedTitle = moduleConfig.title
        var updatedDataUrl: String? = null
        var dataRequestParams: SearchParameters? = null
        var updatedAnalyticsTag: String? = null
        var newRelevantTopic: FollowedTopic? = null
        var shouldDisplay = true
        var navModuleNav: NavModule? = null

        when (moduleConfig.type) {
            PersonalizeModuleType.BECAUSE_YOU_READ -> {
                newRelevantTopic = getBecauseYouReadTopic(context, realm, currentSessid, moduleConfig)
                // This module is shown only when a topic qualifies and the recommended-for-you
                // module is turned off, so the two never appear together from this path.
                shouldDisplay = if (newRelevantTopic != null && !RemoteConfig.showRecommendedForYouModule) {
                    true
                } else {
                    false
                }
                if (shouldDisplay) {
                    dataRequestParams = SearchParameters(TEXT.getCanonicalName(), null, null, mutableListOf(newRelevantTopic?.id ?: ""), 20, defaultSiteCode)
                    updatedDataUrl = "asset_by_tag_id"
                }
            }

            PersonalizeModuleType.RECOMMENDED_FOR_YOU -> {
                val recommendationsApiType = RemoteConfig.recommendationsApiSource
                when (recommendationsApiType) {
                    RecommendationsApis.PARSE_LY -> {
                        updatedAnalyticsTag = "morestoriesabout-parsely"
                    }

                    RecommendationsApis.GOOGLE_REC_AI -> {
                        updatedAnalyticsTag = "morestoriesabout-grecai"
                    }

                    else -> {
                        newRelevantTopic = getBecauseYouReadTopic(context, realm, currentSessid, moduleConfig)
                        dataRequestParams = SearchParameters(TEXT.getCanonicalName(), null, null, CollectionUtils.listOf(newRelevantTopic?.id ?: ""), 5, defaultSiteCode)
                        updatedAnalyticsTag = "morestoriesabout"
                        updatedDataUrl = "asset_by_tag_id"
                    }
                }
                // This type is always returned while enabled, even when no topic was found. In
                // that case the tag list holds an empty id.
                return PersonalizeModuleConfig(PersonalizeModuleType.RECOMMENDED_FOR_YOU, updatedTitle, null, true, updatedAnalyticsTag,
                    null, updatedDataUrl, dataRequestParams, moduleConfig.contentType,
                    false, moduleConfig.count, moduleConfig.fallbackTopics, null,
                    false, moduleConfig.premiumOnly)
            }

            PersonalizeModuleType.YOUR_TOPICS -> {
                val followedTopics = PreferencesManager.getFollowedTopicsList(context).map { it.id }
                // If the user follows no topics, the tag list is empty. When the config gives no
                // count, up to 40 results are requested.
                dataRequestParams = SearchParameters(sites = CollectionUtils.listOf(defaultSiteCode), queryTypes = defaultContentTypes, tags = followedTopics,
                        length = ApplicationConfiguration.getAppConfig(context)?.numFollowTopicResultsToDisplay?: 40)
                updatedDataUrl = "asset_by_tag_id"
            }

            PersonalizeModuleType.NEWS_NEAR_YOU -> {
                val nearbyLocalProperties: List<LocalProperty> = if (moduleConfig.enabled) getNearbyLocalProperties(context) else emptyList()
                dataRequestParams = SearchParameters(TEXT.getCanonicalName(), sites= nearbyLocalProperties.map { it.siteCode },length = 20)
                updatedDataUrl = "asset_recent_by_site"
                // Outside the "For You" front, the module is hidden when no nearby property
                // qualifies.
                shouldDisplay = FrontUtilities.isForYouFront(navModule) || nearbyLocalProperties.isNotEmpty()
            }

            // Returned unconditionally, without request parameters; the later display check does
            // not apply.
            PersonalizeModuleType.SPORTSPLUS_HEADLINES -> {
                return PersonalizeModuleConfig(PersonalizeModuleType.SPORTSPLUS_HEADLINES, moduleConfig.title, null, false, moduleConfig.analyticsTag,
                    null, null, null, moduleConfig.contentType,
                    true, moduleConfig.count, moduleConfig.fallbackTopics, null,
                    false)
            }

            else -> {
                 val forType = when(moduleConfig.contentType) {
                        VIDEO ->  NavModule.NavType.VIDEOINDEX
                        PHOTOS -> NavModule.NavType.PHOTOGALLERYINDEX
                        else -> NavModule.NavType.POPULAR
                    }
                    navModuleNav = NewsContent.getNavigation(context, R.raw.nav_config, NavigationTransformer()).getFirstModuleOfType(forType)

                // If no navigation module of the matching type exists, nothing is set here and the
                // module is not returned.
                if (navModuleNav != null) {

                    val pageViewType = moduleConfig.pageViewType
                    // The session window is inclusive. A sessionCount of 3 at session 10 counts
                    // page views from sessions 7 through 10. With no pageViewType, the threshold
                    // is not reached unless a per-session attribute is configured.
                    var thresholdReached = pageViewType != null && realm.where(PageView::class.java).between("session", currentSessid - moduleConfig.sessionCount, currentSessid).equalTo("contentType", pageViewType).equalTo("consumed", true).count() >= moduleConfig.count

                    val perSessionAttribute = moduleConfig.perSessionAttribute
                    if (perSessionAttribute != null) {
                        val consumedPerSessionAttributeCount = realm.where(PerSessionTracking::class.java)
                                .between("session", currentSessid - moduleConfig.sessionCount, currentSessid)
                                .sum(perSessionAttribute).toInt()
                        // When a per-session attribute is configured, its summed value replaces
                        // the page view result rather than adding to it.
                        thresholdReached = consumedPerSessionAttributeCount >= moduleConfig.count
                    }
                    if (moduleConfig.contentType === VIDEO) {
                        // Reads the video personalization preference; the value is not used here
                        PreferencesManager.getPersonalizeVideo(context)
                    }
                    if (moduleConfig.contentType === PHOTOS) {
                        // Reads the photo personalization preference; the value is not used here
                        PreferencesManager.getPersonalizePhoto(context)
                    }
                    // Modules on the "For You" front are always shown.
                    if (!FrontUtilities.isForYouFront(navModule)) {
                        shouldDisplay = thresholdReached
                    }
                    // An empty tag is still non-null, which lets this module pass the display
                    // check below without a data URL.
                    updatedAnalyticsTag = ""
                }
            }
        }

        // A module is returned only if it has an analytics tag, or has both request parameters and
        // a data URL.
        if (shouldDisplay && (updatedAnalyticsTag != null || dataRequestParams != null && updatedDataUrl != null)) {
            return PersonalizeModuleConfig(moduleConfig.type, updatedTitle, updatedAnalyticsTag, true, moduleConfig.analyticsTag,
            newRelevantTopic, updatedDataUrl, dataRequestParams, moduleConfig.contentType,
                false, null, null, moduleConfig.sectionLink,
                moduleConfig.numberedCards, moduleConfig.premiumOnly, navModuleNav)
        }
    }

    return null
}

/**
 * Retrieve based on the amount of articles viewed per user sessions...
 * Returns the most viewed primary tag that isn't followed yet, if it was viewed often enough.
 */
fun getBecauseYouReadTopic(context: Context, realm: Realm, currentSessid: Int, moduleConfig: PersonalizedModuleConfig): FollowedTopic? {
    // limit to the last n number of sessions, as defined for the module in the config
    val PVs = realm.where(PageView::class.java)
            .between("session", currentSessid - moduleConfig.sessionCount, currentSessid)
            .equalTo("contentType", moduleConfig.pageViewType)
            .equalTo("consumed", true)
            .findAll()
    // get list of unique primaryTagId's, leaving out the followed topics
    var distinctContentArrayList = PVs.where().distinct("primaryTagId").findAll()
    // Each followed topic is filtered out one at a time, so followed tags are never suggested.
    for (followedTopic in PreferencesManager.getFollowedTopicsList(context)) {
        distinctContentArrayList = distinctContentArrayList.where().notEqualTo("primaryTagId", followedTopic.id).findAll()
    }
    var maxCount = 0
    var result: FollowedTopic? = null
    for (pageView in distinctContentArrayList) {
        // The strict comparison means that, on a tie, the first tag encountered is kept.
        if (PVs.where().equalTo("primaryTagId", pageView.primaryTagId).findAll().size > maxCount) {
            maxCount = PVs.where().equalTo("primaryTagId", pageView.primaryTagId).findAll().size
            result = FollowedTopic(pageView.primaryTagId, pageView.primaryTagName, 0)
        }
    }
    PreferencesManager.getPersonalizeText(context)

    // The most viewed tag is returned only if it was viewed at least count times within the
    // session window.
    if (maxCount >= moduleConfig.count) {
        return result
    } else {
        return null
    }
}

fun getNearbyLocalProperties(context: Context): List<LocalProperty> {
    val properties = ArrayList<LocalProperty>()
    val localPropsConfig = LocalPropertiesConfiguration.getLocalPropsConfig(context)
    val config = ApplicationConfiguration.getAppConfig(context)
    val coordinates = PreferencesManager.getLastKnownLatLongDecoded(context)
    val subscribedLocals = PreferencesManager.getSelectedPublicationsList(context)
    val defaultSiteCode = ApplicationConfiguration.getAppConfig(context.getApplicationContext()).siteCode

    // Coordinates are expected as latitude then longitude. Anything other than exactly two values
    // yields an empty list.
    if (coordinates != null && coordinates.size == 2) {
        val curLocation = Location("")
        val storeLocation = Location("")
        // This starts at the smallest positive float, so a property whose weighted influence is
        // zero or negative is never picked as the fallback.
        var highestInfluence = java.lang.Float.MIN_VALUE
        var addedNearest = false

        curLocation.setLatitude(coordinates[0])
        curLocation.setLongitude(coordinates[1])

        // Converts configured miles to meters; for example a radius of 10 miles gives 16093.44
        // meters. Properties farther than this horizon are never returned.
        val horizonThreshold = config.maxLocalContentRadius * 1609.344 // miles to meters
        val localThreshold = config.localContentRadius * 1609.344 // miles to meters

        for (localProperty in localPropsConfig.localProperties) {
            // Calculate the distance between the current location and the location of the Local Property
            storeLocation.setLatitude(localProperty.latitude)
            storeLocation.setLongitude(localProperty.longitude)
            // Location.distanceTo returns meters, which is why both radii are converted from miles
            // first.
            val distance = curLocation.distanceTo(storeLocation)

            if (distance > horizonThreshold) {
                continue
            }

            // Skip properties the user already selected, the default site and unknown site codes
            val alreadySelected = subscribedLocals.any { it.equals(localProperty.siteCode, ignoreCase = true) } ||
                    defaultSiteCode.equals(localProperty.siteCode, ignoreCase = true) ||
                    localPropsConfig.getLocalPropertyBySiteCode(localProperty.siteCode) == null

            if (alreadySelected) {
                continue
            }

            // If the station is within the local threshold, add all to the list
            if (distance < localThreshold) {
                if (!addedNearest) {
                    properties.clear()
                }

                properties.add(localProperty)
                addedNearest = true
            } else if (!addedNearest) {
                // Keep the local property with the highest influence weighted by its distance inside the horizon
                val weightedInfluence = (horizonThreshold - distance) * localProperty.influence
                // Only properties with a reach above 2 can become the fallback pick.
                if (weightedInfluence > highestInfluence && localProperty.reach > 2) {
                    highestInfluence = ((horizonThreshold - distance) * localProperty.influence).toFloat()
                    properties.clear()
                    properties.add(localProperty)
                }
            }
        }
    }

    return properties
}
