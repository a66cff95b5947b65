/*
 * Shows the user's saved articles in a list, or an empty-state message when nothing is saved.
 * loadContent reads the saved ids from SavedContent, reverses their order and asks
 * loadContentsList to fetch the full content. SavedArticlesContentLoader passes the result to
 * updateData, which builds a new adapter or shows the empty state, then invalidates the options
 * menu so the clear-all item follows the saved count. onResume compares the adapter's item count
 * with the count it expects and reloads when they differ. Clear-all empties SavedContent and calls
 * updateData with an empty array, after a create-account tooltip for some logged-out users.
 */
package com.alravik.android.news.features.saved

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.common.ui.view.ErrorHandlingView
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.content.news.articles.loadContentsList
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.features.SubscriptionFeature
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.simple_news.SimpleNewsListFragment
import com.alravik.android.news.features.base.tool_tip.SimpleTooltipUtils
import com.alravik.android.news.features.base.utils.SavedArticlesManager
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.gallery_pager.ActivityGallery
import com.alravik.android.news.features.gallery_vertical.ActivityVerticalGallery
import com.alravik.android.news.features.standalone.ActivityStandaloneNews
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.ParselyUtility

/**
 * onAttach throws unless the host context implements SavedArticlesFragmentInteractionListener.
 */
class SavedArticlesFragment : SimpleNewsListFragment() {
    /**
     * Set in createNewView or instantiateFromOldView, so updateData must not run before one of
     * them.
     */
    lateinit var errorHandlingView: ErrorHandlingView

    override val analyticsFrontName = "saved articles"
    /**
     * Null while nothing is saved; updateData replaces it with a new adapter on every non-empty
     * load.
     */
    override var frontAdapter: SavedArticlesAdapter? = null
    override val newsListClickListener: SavedArticlesClickListener = SavedArticlesClickListener()

    private var listener: SavedArticlesFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        ParselyUtility.pause()
    }

    override fun onResume() {
        super.onResume()

        // Unless ad-free, the list holds one extra item for every five articles
        var savedArticlesCount = SavedContent.size()
        if (!SubscriptionManager.hasFeatureAccess(context, SubscriptionFeature.AdFree.id)) {
            // Integer division, so 12 saved articles expect 12 + 12 / 5 = 14 items, while 4
            // articles expect just 4.
            savedArticlesCount += (savedArticlesCount / 5)
        }

        // Reload when the adapter no longer matches the saved articles
        if (frontAdapter == null && savedArticlesCount != 0 ||
            frontAdapter != null && frontAdapter?.itemCount != savedArticlesCount
        ) {
            // When there is no adapter and nothing is saved, no reload happens and the empty-state
            // view stays as it is.
            loadContent()
        }

        frontAdapter?.updateRemovedContentList()
        frontAdapter?.notifyDataSetChanged()

        AnalyticsUtility.setScreenName("saved")
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.saved_articles_fragment_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Reruns after each load or clear, because updateData calls invalidateOptionsMenu.
        menu.findItem(R.id.clear_all)?.isVisible = SavedContent.size() != 0
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.clear_all) {
            context?.let { context ->
                val tooltipText = (ApplicationConfiguration.getAppConfig().getSavedRegistrationTooltipText(context))

                // A logged-out user with non-blank tooltip text sees the tooltip first, and the
                // confirm dialog opens only when its listener's onComplete runs; everyone else
                // gets the dialog at once.
                if (!(SubscriptionManager.isLoggedIn(context)) && tooltipText.isNotBlank()) {
                    SimpleTooltipUtils.showCreateAccountToolTip(
                            context,
                            tooltipText,
                            view!!,
                            object : SubscriptionManager.LoginStatusCheckListener {
                                override fun onComplete() {
                                    AlertDialog.Builder(
                                            this@SavedArticlesFragment.context
                                    )
                                            .setMessage("Would you like to clear all your \n saved articles")
                                            .setPositiveButton("CLEAR") { _, _ ->
                                                if (this@SavedArticlesFragment.context != null) {
                                                    SavedContent.clear()
                                                    // An empty array takes updateData's empty-state path
                                                    // and hides clear-all through the menu refresh.
                                                    updateData(emptyArray())
                                                }
                                            }
                                            .setNegativeButton("CANCEL") { dialog, _ -> dialog.cancel() }
                                            .show()
                                }
                            },
                            4,
                            48)
                } else {
                    AlertDialog.Builder(
                            context
                    )
                            .setMessage("Would you like to clear all your \n saved articles")
                            .setPositiveButton("CLEAR") { _, _ ->
                                if (this@SavedArticlesFragment.context != null) {
                                    SavedContent.clear()
                                    updateData(emptyArray())
                                }
                            }
                            .setNegativeButton("CANCEL") { dialog, _ -> dialog.cancel() }
                            .show()
                }
            }
            // The item counts as handled even when there was no context and no dialog was shown.
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun createNewView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view =
                inflater.inflate(R.layout.saved_articles_view, container, false)
        recyclerView = findRecyclerView(view)

        errorHandlingView = view.findViewById(R.id.failure_view)

        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(decorator)
        // Each new view starts a load, and onResume may start another if the counts differ.
        loadContent()
        return view
    }

    /**
     * On a reused view, the existing SavedArticlesAdapter is kept and given this fragment's click
     * listener, so clicks reach this fragment's context; any other adapter type is ignored.
     */
    override fun instantiateFromOldView(view: View) {
        super.instantiateFromOldView(view)
        errorHandlingView = view.findViewById(R.id.failure_view)

        recyclerView.adapter?.let { it as? SavedArticlesAdapter }?.let {
            frontAdapter = it
            it.newsListClickListener = newsListClickListener
            it.notifyDataSetChanged()
        }
    }

    override fun findRecyclerView(view: View): RecyclerView {
        return view.findViewById(R.id.front)
    }

    fun loadContent() {
        // With nothing saved, the empty state is shown without a fetch.
        if (SavedContent.getSavedArticles().size() <= 0) {
            updateData(arrayOf())
            return
        }

        // The ids are copied to a list and viewed in reverse order, so the fetch receives them
        // last-saved first if SavedContent stores them in saving order.
        val savedArticleIds: List<String> = SavedContent.getSavedArticles().getSavedArticlesIds().toList().asReversed()
        // Without a context nothing is fetched and the current list stays.
        loadContentsList(ApiEnvironmentManager.isProduction(context ?: return), savedArticleIds, null, null, 0L, false, true,
                SavedArticlesContentLoader(this))
    }

    fun updateData(contents: Array<Content>) {
        // Without an activity, neither the adapter nor the views change.
        activity?.let {
            //Analytics
            AnalyticsUtility.setScreenName("saved")
            AnalyticsUtility.trackFront("saved articles", containsVideo(contents), it.applicationContext, null)
            cstOriginatingSection = "saved articles"

            if (contents.isNotEmpty()) {
                // A new adapter is built on every load, and the previous one is dropped.
                this.frontAdapter = SavedArticlesAdapter(it, contents.toList(), newsListClickListener)
                recyclerView.visibility = View.VISIBLE
                // INVISIBLE keeps the view's layout space, unlike GONE.
                errorHandlingView.visibility = View.INVISIBLE
            } else {
                frontAdapter = null
                errorHandlingView.setData(
                        resources.getString(R.string.no_saved_articles_title),
                        resources.getString(R.string.no_saved_articles_message),
                        false,
                        null
                )
                errorHandlingView.visibility = View.VISIBLE
                recyclerView.visibility = View.INVISIBLE
            }
        }
        // Runs even without an activity, so recyclerView must already be set.
        recyclerView.adapter = frontAdapter

        activity?.invalidateOptionsMenu()
    }

    /**
     * Returns true at the first VIDEO, VRVIDEO or VIDEO_PLAYLIST item, and false for an empty
     * array or when no such item exists.
     */
    private fun containsVideo(contentList: Array<Content>): Boolean {
        if (contentList.isEmpty()) {
            return false
        }
        for (content in contentList) {
            when (content.contentType) {
                Content.ContentType.VIDEO, Content.ContentType.VRVIDEO, Content.ContentType.VIDEO_PLAYLIST -> return true
                else -> {
                }
            }
        }
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checked at attach time, so a host that lacks the interface fails at once, not at first
        // use.
        listener = if (context is SavedArticlesFragmentInteractionListener) {
            context
        } else {
            throw RuntimeException("$context must implement SearchFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so the fragment keeps no reference to the host after detaching.
        listener = null
    }

    /**
     * An inner class, so it reads the fragment's current context and does nothing once that is
     * null.
     */
    inner class SavedArticlesClickListener : SimpleNewsListClickListener() {

        override fun launchArticle(article: Article, sectionType: SectionType?) {
            context?.let {
                val intent = ActivityStandaloneNews.getSavedArticleLaunchIntent(it, article.id, article.siteCode)
                // The open is tracked before the activity starts, so it is counted even if the
                // launch fails.
                SavedArticlesManager.trackActionArticleOpened(it.applicationContext)
                it.startActivity(intent)
            }
        }

        override fun launchGallery(gallery: AssetGallery, position: Int, sectionType: SectionType?) {
            context?.let {
                // Phones get the vertical gallery intent and tablets the paging one; position and
                // sectionType are not used.
                var intent = ActivityVerticalGallery.createSavedGalleryIntent(it, gallery)
                if (it.resources.getBoolean(R.bool.isTablet)) {
                    intent = ActivityGallery.getLaunchIntentForSavedAssetGallery(it, gallery)
                }
                it.startActivity(intent)
            }
        }
    }

    /**
     * Holds a strong reference to the fragment and forwards the results to updateData on success.
     */
    class SavedArticlesContentLoader(val savedArticlesFragment: SavedArticlesFragment) :
            ContentRetrievalListener<List<Content>> {
        override fun onResponse(data: List<Content>) {
            savedArticlesFragment.updateData(data.toTypedArray())
        }

        override fun onError(e: Exception) {
            // Errors are only logged, so the list and empty-state view stay as they were.
            Log.d("ContentApi", "error")
        }
    }

    /**
     * The host's side of the contract that onAttach checks.
     */
    interface SavedArticlesFragmentInteractionListener {
        fun onSettingsIconClicked()
    }
}
