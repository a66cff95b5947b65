/*
 * Shows up to itemCount saved articles as a short list inside a host list, with a link to the full
 * saved-articles screen. Each constructor inflates the layout, styles the divider, wires the list
 * and the view-all tap, then calls loadContent at once. loadContent collapses the module when
 * nothing is saved; otherwise it requests the saved ids, and the nested listener passes the reply
 * to updateData. updateData builds a new SavedArticlesModuleAdapter from the current itemCount and
 * frontAdapter, installs it and refreshes frontAdapter.
 */
package com.alravik.android.news.features.saved

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.common.ui.view.ModuleDivider
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.loadContentsList
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.extensions.unwrap
import com.alravik.android.news.R
import com.alravik.android.news.features.base.news.SectionNewsListAdapter
import com.alravik.android.news.features.configuration.ApiEnvironmentManager
import com.alravik.android.news.features.front.ActivityNavigation

class SavedArticlesModule : LinearLayout {

    private lateinit var recyclerView: RecyclerView
    private lateinit var divider: ModuleDivider
    /**
     * Replaced on every updateData call; null when there is nothing to show, which leaves the
     * RecyclerView without an adapter.
     */
    private var savedArticlesModuleAdapter: SavedArticlesModuleAdapter? = null
    /**
     * Row cap, read only when updateData builds an adapter, so a later change applies from the
     * next load on.
     */
    var itemCount: Int = 5
    /**
     * Passed to each new module adapter and refreshed after every data change; when null those
     * refreshes are skipped and rows get no click listener.
     */
    var frontAdapter: SectionNewsListAdapter? = null

    /**
     * Loading starts inside the constructor, so saved articles are queried as soon as the view is
     * created.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.saved_articles_module, this)
        layoutParams = MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT)
        divider = findViewById(R.id.divider)
        divider.color = ModuleDivider.Color.FsMuxBlue
        recyclerView = findViewById(R.id.savedArticlesRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // unwrap(context) must yield a host implementing ActivityNavigation, or the cast throws
        // when the link is tapped.
        findViewById<TextView>(R.id.view_all).setOnClickListener {
            ((unwrap(context)) as ActivityNavigation).navigateToSavedArticles()
        }
        loadContent()
    }

    /**
     * Used for XML inflation; the body repeats the one-argument setup step for step.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.saved_articles_module, this)
        layoutParams = MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT)
        divider = findViewById(R.id.divider)
        divider.color = ModuleDivider.Color.FsMuxBlue
        recyclerView = findViewById(R.id.savedArticlesRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)

        findViewById<TextView>(R.id.view_all).setOnClickListener {
            ((unwrap(context)) as ActivityNavigation).navigateToSavedArticles()
        }
        loadContent()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.saved_articles_module, this)
        layoutParams = MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT)
        divider = findViewById(R.id.divider)
        divider.color = ModuleDivider.Color.FsMuxBlue
        recyclerView = findViewById(R.id.savedArticlesRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)

        findViewById<TextView>(R.id.view_all).setOnClickListener {
            ((unwrap(context)) as ActivityNavigation).navigateToSavedArticles()
        }
        loadContent()
    }

    /**
     * Load contents from content api
     */
    fun loadContent() {
        // Nothing saved: clear the list and collapse the module with GONE, with no content
        // request.
        if (SavedContent.getSavedArticles().size() <= 0) {
            updateData(arrayOf())
            visibility = View.GONE
            return
        }

        // Ids are requested in reverse of the stored order, e.g. stored [a, b, c] become [c, b,
        // a]; rows follow the order of the returned list.
        val list = SavedContent.getSavedArticles().getSavedArticlesIds().toList()
            .asReversed()
        // First page only, no filter, cached data allowed; the reply arrives through
        // SavedArticlesContentLoader.
        loadContentsList(
            production = ApiEnvironmentManager.isProduction(context),
            articlesIds = list,
            contentFilter = null,
            contentFilterType = null,
            pageNumber = 0,
            retrieveMore = false,
            cached = true,
            SavedArticlesContentLoader(this)
        )
    }

    /**
     * Non-empty input shows the module and builds an adapter from a copy of the array; empty input
     * drops the adapter and hides only the list with INVISIBLE, keeping its space and the module's
     * own visibility.
     */
    fun updateData(contents: Array<Content>) {
        if (context != null) {
            if (contents.isNotEmpty()) {
                visibility = View.VISIBLE
                savedArticlesModuleAdapter = SavedArticlesModuleAdapter(ArrayList(contents.asList()),
                        frontAdapter, itemCount)
                recyclerView.visibility = View.VISIBLE
            } else {
                savedArticlesModuleAdapter = null
                recyclerView.visibility = View.INVISIBLE
            }
        }
        // Runs on both branches, so an empty reply also clears previously shown rows.
        recyclerView.adapter = savedArticlesModuleAdapter
        frontAdapter?.notifyDataSetChanged()
    }

    class SavedArticlesContentLoader(val savedArticlesFragment: SavedArticlesModule) :
            ContentRetrievalListener<List<Content>> {
        override fun onResponse(data: List<Content>) {
            this.savedArticlesFragment.updateData(data.toTypedArray())
        }

        /**
         * Errors are only logged; the rows and visibility shown before stay unchanged.
         */
        override fun onError(throwable: Exception) {
            Log.d("ContentApi", "savedArticles error")
        }
    }
}
