/*
 * Helpers the section fronts call while building their rows. The predicates classify a front from
 * its NavModule or FrontConfig. createContentQueue and sortByPosition put the stories and modules
 * in order: with ten stories, contentSize 5 and the branded tile on, the queue holds 4, and a size
 * of 0 with the tile gives an empty queue rather than a negative take. The state functions read
 * the reader's saved choices to pick what the local and your-sections parts show. The view
 * factories inflate plain rows, and the newsletter row also wires its submit button to an
 * EmailSubmissionListener.
 */
package com.alravik.android.news.features.base.front

import android.app.Activity
import android.content.Context
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alravik.android.configuration.entities.FrontConfig
import com.alravik.android.configuration.entities.FrontModuleConfig
import com.alravik.android.configuration.impl.FrontElementType
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.news.R
import com.alravik.android.news.features.base.utils.NavModuleContentLoader
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.base.view.FrontOembed
import com.alravik.android.news.features.base.view.LocalPromoView
import com.alravik.android.news.features.local_storage.PreferencesManager
import java.util.LinkedList

/**
 * What the section fronts share: which kind a front is, the stories its feed gives, the state of
 * its nested local and your-sections feeds, and the views of its plain rows.
 */
object FrontUtilities {

    /** Takes the reader's address for a newsletter. */
    interface EmailSubmissionListener {
        /**
         * From the newsletter row this is called only with an address that matched the e-mail
         * pattern, and both codes are null.
         */
        fun submitEmail(email: String, buCode: String?, newsletterListCode: String?, signupUrl: String)
    }

    /** What the local section of a front shows. */
    enum class LocalSectionState { NONE, PROMO, LOCAL, ERROR }

    /** What the your-sections part of a front shows. */
    enum class YourSectionState { PROMO, SELECTIONS }

    private const val FOR_YOU_MODULE = "foryou"

    /**
     * Read from resources, so the count follows the device configuration; with no activity the
     * front has one column.
     */
    @JvmStatic
    fun getNumberOfFrontColumns(activity: Activity?): Int =
        activity?.resources?.getInteger(R.integer.numberOfFrontCols) ?: 1

    @JvmStatic
    fun isForYouFront(navModule: NavModule?): Boolean = navModule?.name == FOR_YOU_MODULE

    /**
     * A null module is never popular; isLocalFront treats null the same way.
     */
    @JvmStatic
    fun isPopularFront(navModule: NavModule?): Boolean = navModule?.navigationType == NavModule.NavType.POPULAR

    @JvmStatic
    fun isLocalFront(navModule: NavModule?): Boolean = navModule?.navigationType == NavModule.NavType.LOCAL

    /** Whether the front ends with the end-of-front row: the fronts that are not generated lists. */
    @JvmStatic
    fun isEligibleForFooter(navModule: NavModule?): Boolean = !isForYouFront(navModule) && !isPopularFront(navModule)

    /**
     * False for a null config or one without modules; true when any module is the branded content
     * tile.
     */
    @JvmStatic
    fun isBrandedContentTilePresent(frontConfig: FrontConfig?): Boolean =
        frontConfig?.moduleConfigs?.any { it.type == FrontElementType.BRANDED_CONTENT } == true

    /**
     * The stories the front shows from [contents], at most [contentSize], one fewer when the
     * branded content tile takes a story's place.
     */
    @JvmStatic
    fun createContentQueue(contents: List<Content>?, contentSize: Int, bcTileEnabled: Boolean): LinkedList<Content> =
        LinkedList(contents.orEmpty().take((if (bcTileEnabled) contentSize - 1 else contentSize).coerceAtLeast(0)))

    /**
     * Sorts the caller's own list in place by ascending position, so nothing is returned and the
     * caller sees the new order.
     */
    @JvmStatic
    fun sortByPosition(moduleConfigs: List<FrontModuleConfig>) {
        (moduleConfigs as? MutableList<FrontModuleConfig>)?.sortBy { it.position }
    }

    /** Whether [content] shows as a glossy card: video on a one-column front with packaged content. */
    @JvmStatic
    fun isPromotedToGloss(frontConfig: FrontConfig?, content: Content, isTablet: Boolean): Boolean =
        !isTablet && frontConfig?.isPackagedContentEnabled != false && content.contentType in listOf(
            Content.ContentType.VIDEO, Content.ContentType.VRVIDEO, Content.ContentType.VIDEO_PLAYLIST)

    /**
     * The local section shows the promo until the reader picks a publication, then the
     * publication's feed, or an error when that feed could not load.
     */
    @JvmStatic
    fun getLocalSectionState(context: Context?, contentLoader: NavModuleContentLoader?): LocalSectionState = when {
        // Checked first: without a chosen publication the promo shows, whatever the loader holds.
        Utils.getCurrentlySelectedLocalProperty(context) == null -> LocalSectionState.PROMO
        // A missing loader counts as LOCAL; with a loader, a null secondary local feed gives
        // ERROR.
        contentLoader == null || contentLoader.getSecondaryFeed(SectionType.LOCAL) != null -> LocalSectionState.LOCAL
        else -> LocalSectionState.ERROR
    }

    /** Your sections shows the promo until the reader picks sections. */
    @JvmStatic
    fun getYourSectionState(context: Context?, contentLoader: NavModuleContentLoader?): YourSectionState =
        if (PreferencesManager.getSelectedSections(context).isEmpty()) YourSectionState.PROMO else YourSectionState.SELECTIONS

    /**
     * With no publication chosen, an empty string is formatted in as the name.
     */
    @JvmStatic
    fun getLocalFooterText(context: Context): String =
        context.getString(R.string.local_footer_more_from, Utils.getCurrentlySelectedPublicationName(context).orEmpty())

    @JvmStatic
    fun getHeaderView(parent: ViewGroup): View = inflate(parent, R.layout.front_section_header)

    @JvmStatic
    fun getBigStoryTitleView(parent: ViewGroup): View = inflate(parent, R.layout.front_section_header)

    @JvmStatic
    fun getSectionHeaderLocalView(parent: ViewGroup): View = inflate(parent, R.layout.front_section_header_local)

    @JvmStatic
    fun getLocalErrorView(parent: ViewGroup): View = inflate(parent, R.layout.front_local_error)

    @JvmStatic
    fun getLocalFooterView(context: Context, parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(R.layout.front_local_footer, parent, false)

    @JvmStatic
    fun getLocalPromoView(context: Context): View = LocalPromoView(context)

    @JvmStatic
    fun getOembedView(context: Context): View = FrontOembed(context)

    /**
     * Inflated with no parent, so the root's layout_* attributes are not applied until a container
     * gives it layout params.
     */
    @JvmStatic
    fun getFooterView(context: Context): View = LayoutInflater.from(context).inflate(R.layout.front_list_footer, null, false)

    /** The newsletter sign-up row: the address typed is handed to [listener] when it is one. */
    @JvmStatic
    fun getNewsLetterView(context: Context, listener: EmailSubmissionListener): View {
        val view = LayoutInflater.from(context).inflate(R.layout.front_newsletter_signup, null, false)
        val email = view.findViewById<EditText>(R.id.newsletter_email)
        view.findViewById<Button>(R.id.newsletter_submit).setOnClickListener {
            // Spaces around the address are trimmed before the check, so a pasted address with a
            // trailing space still passes.
            val address = email.text.toString().trim()
            if (Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                // The sign-up URL is the configured server URL plus the subscribe path.
                listener.submitEmail(address, null, null, context.getString(R.string.config_server_url) + "/newsletters/subscribe")
                // The thanks message is set as soon as the listener returns, without waiting for
                // any result of the submission.
                view.findViewById<TextView>(R.id.newsletter_message).setText(R.string.newsletter_signed_up)
            } else {
                // An invalid address sends nothing and shows the error on the field.
                email.error = context.getString(R.string.newsletter_invalid_email)
            }
        }
        return view
    }

    /**
     * attachToRoot is false: the parent supplies layout params, but the caller adds the view
     * itself.
     */
    private fun inflate(parent: ViewGroup, layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)
}
