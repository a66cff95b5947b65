package com.alravik.android.news.features.article.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.extensions.findActivity
import com.alravik.android.news.R
import com.alravik.android.news.features.article.ArticleAdapter
import com.alravik.android.news.features.article.PhoneArticleAdapter
import com.alravik.android.news.features.article.TabletArticleAdapter
import com.alravik.android.news.features.article.morelikethis.MoreLikeThisParseLyUseCase
import com.alravik.android.news.features.article.morelikethis.TrainParselyProfileUseCase
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.news.Background
import com.alravik.android.news.features.base.utils.UtilAsset
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.base.utils.WinbackUtils
import com.alravik.android.news.features.base.view.BylineTimestampTextView
import com.alravik.android.news.features.base.view.PaywallMeterDialogView
import com.alravik.android.news.features.base.view.PaywallView
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.domain.WatchMarketAccessUseCase
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * An article as the reader reads it: its headline, byline and time over the rows the phone or
 * tablet adapter lays out (body, assets, ads, paywall, modules). The paywall meter decides here
 * whether the story is let through; when the reader's market access changes, the story is laid
 * out again.
 */
@AndroidEntryPoint
class ArticleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    Hilt_ArticleView(context, attrs, defStyleAttr), PaywallView.InteractionHandler {

    @Inject
    lateinit var watchMarketAccessUseCase: WatchMarketAccessUseCase

    @Inject
    lateinit var moreLikeThisParseLyUseCase: MoreLikeThisParseLyUseCase

    @Inject
    lateinit var trainParselyProfileUseCase: TrainParselyProfileUseCase

    @Inject
    @Background
    lateinit var backgroundDispatcher: CoroutineDispatcher

    private val list = RecyclerView(context)
    private var article: Article? = null
    private var relatedContent: List<Content> = emptyList()
    private var frontAssignment: String = ""
    private var pageName: String = ""
    private var listener: ArticleAdapter.ArticleViewListener? = null
    private var accessJob: Job? = null

    /** The adapter of the article shown, or null before one is set. */
    var adapter: ArticleAdapter? = null
        private set

    init {
        list.id = R.id.article_list
        list.layoutManager = LinearLayoutManager(context)
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Shows [article], opened from the front [frontAssignment] of the page [pageName]; the screen's
     * [listener] hears of the reader's taps on its assets.
     */
    fun setArticle(article: Article, relatedContent: List<Content>, frontAssignment: String, pageName: String,
                   listener: ArticleAdapter.ArticleViewListener?) {
        this.article = article
        this.relatedContent = relatedContent
        this.frontAssignment = frontAssignment
        this.pageName = pageName
        this.listener = listener
        layOut(article)
        trainParselyProfileUseCase.trainParselyProfile(context, SubscriptionManager.getAnonymousId(context), article.url,
            ApplicationConfiguration.getAppConfig(context).fireFlyConfig.hostname)
    }

    private fun layOut(article: Article) {
        adapter?.onDestroy()
        val metered = isLetThroughByMeter(article)
        val isBranded = Utils.isBrandedContent(article)
        val scrollTo = { refId: String ->
            adapter?.getLocalAnchorRefPosition(refId)?.takeIf { it >= 0 }?.let { list.scrollToPosition(it + 1) }
            Unit
        }
        // The view models take the meter's answer as their "metered" flag and no story as a
        // freebie; the article's topper is unset, so it is laid out as a standard story.
        val articleAdapter = if (resources.getBoolean(R.bool.isTablet)) {
            TabletArticleAdapter(context, article, relatedContent, metered, false, isBranded, frontAssignment, pageName,
                null, null, scrollTo, moreLikeThisParseLyUseCase, backgroundDispatcher)
        } else {
            PhoneArticleAdapter(context, article, relatedContent, metered, false, isBranded, frontAssignment, pageName,
                null, null, scrollTo, moreLikeThisParseLyUseCase, backgroundDispatcher)
        }
        articleAdapter.setArticleViewListener(listener)
        articleAdapter.setPaywallInteractionListener(this)
        adapter = articleAdapter
        list.adapter = ConcatAdapter(HeaderAdapter(article), articleAdapter)
    }

    /**
     * Whether the meter lets [article] through: a story counted before always is, a new one while
     * fewer stories than the meter allows were counted. A story the paywall would hold back is
     * counted when it is let through; the count the configuration names
     * (paywallShowModalAtContentViewsCount) brings up the meter's modal.
     */
    private fun isLetThroughByMeter(article: Article): Boolean {
        val firefly = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
        val counted = PreferencesManager.getViewedPremiumContentIds(context)
        if (counted.contains(article.id)) return true
        val metered = counted.size < firefly.maxMeteredContentViewCount
        val held = Utils.isPaywallBlock(context, firefly, article, false, false) ||
            Utils.isPaywallAppended(context, firefly, article, false, false)
        if (metered && held) {
            PreferencesManager.addViewedPremiumContentId(context, article.id)
            if (counted.size + 1 == firefly.paywallShowModalAtContentViewsCount) showMeterDialog()
        }
        return metered
    }

    /** The meter's modal over the story; its Subscribe opens the purchase screen with its entry point. */
    private fun showMeterDialog() {
        val dialog = PaywallMeterDialogView(context)
        dialog.addClickListener(object : PaywallMeterDialogView.InteractionHandler {
            override fun onSubscribeClicked(entryPoint: String) =
                ActivitySubscriptionSelection.showPreview(context.findActivity(), entryPoint = entryPoint)
        })
        addView(dialog, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        accessJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            watchMarketAccessUseCase().drop(1).collect { article?.let { layOut(it) } }
        }
    }

    override fun onDetachedFromWindow() {
        accessJob?.cancel()
        super.onDetachedFromWindow()
    }

    fun onResume() {
        adapter?.onResume()
    }

    fun onPause() {
        adapter?.onPause()
    }

    fun onDestroy() {
        adapter?.onDestroy()
    }

    /** Opens the purchase screen for the paywall's entry point. */
    override fun onSubscribeClicked(entryPoint: String, isUpsell: Boolean, action: String, label: String, placement: String) {
        AnalyticsUtility.trackAction("$placement|$action|$label", context)
        ActivitySubscriptionSelection.showPreview(context.findActivity(), null, isUpsell,
            WinbackUtils.winbackAdjustedEntryPoint(context, entryPoint))
    }

    override fun onSignInClicked(entryPoint: String, placement: String) {
        SubscriptionManager.launchLogin(context)
    }

    override fun onRegisterClicked(entryPoint: String, placement: String) {
        SubscriptionManager.launchCreateAccount(context)
    }

    /** The story's headline, byline and time, above its body. */
    private class HeaderAdapter(private val article: Article) : RecyclerView.Adapter<ArticleAdapter.ViewHolder>() {
        override fun getItemCount() = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleAdapter.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.article_header, parent, false)
            if (parent.resources.getBoolean(R.bool.isTablet)) {
                val margin = UtilAsset.getMarginForTabletArticle(parent.context)
                view.setPadding(margin, view.paddingTop, margin, view.paddingBottom)
            }
            return ArticleAdapter.ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ArticleAdapter.ViewHolder, position: Int) {
            val view = holder.itemView
            view.findViewById<ArticleHeadlineView>(R.id.headline).text = article.headline ?: article.title
            view.findViewById<BylineTimestampTextView>(R.id.byline).setArticleTopStrings(article.author ?: "",
                Utils.getArticleTimestampTop(article.dateCreated, article.dateModified))
        }
    }
}
