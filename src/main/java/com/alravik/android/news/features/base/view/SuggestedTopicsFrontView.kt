/*
 * Builds a block of suggested-topic chips from the app configuration, wraps them into horizontal
 * rows that fit the screen width, and ends it with an "All Topics" link that opens the
 * suggested-topics screen. Each chip holds a FollowTopicButton that is never added to the layout
 * and only does the follow toggle; after each toggle the chip is restyled from the stored follow
 * state. When the user is logged out and tooltip text is configured, the toggle waits until the
 * account tooltip's completion callback runs. setData builds the content once per view and
 * rebuilds only when the preference flag asks for it. Call setTopicFollowListener before setData,
 * because each button copies the listener when its chip is built.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.alravik.android.common.ui.view.MetricsKtx
import com.alravik.android.configuration.entities.SuggestedTopic
import com.alravik.android.configuration.entities.SuggestedTopicsConfig
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.front.FrontUtils
import com.alravik.android.news.features.base.news.SectionNewsListViewModel
import com.alravik.android.news.features.base.tool_tip.SimpleTooltipUtils
import com.alravik.android.news.features.base.utils.FollowedTopicUtil
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.front.ActivityNavigation
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.my_topics.ActivitySuggestedTopics
import com.alravik.android.news.features.my_topics.ManageFollowTopicsActivity
import com.alravik.android.subscriptions.SubscriptionManager

class SuggestedTopicsFrontView : LinearLayout {
    lateinit var layout: LinearLayout
    lateinit var title: TextView
    /**
     * A non-null value means the chips are already built; setData uses it to skip rebuilding.
     */
    private var data: SectionNewsListViewModel.NewsListSuggestedTopicsItem? = null
    private var topicFollowListener: ManageFollowTopicsActivity.OnTopicFollowListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init(context)
    }

    /**
     * Called by every constructor: inflates the layout into this view and caches the rows
     * container and its title.
     */
    private fun init(context: Context) {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        inflate(getContext(), R.layout.suggested_topics_front_view, this)

        layout = findViewById(R.id.layout)
        title = findViewById(R.id.topics_title)
    }

    fun setTopicFollowListener(listener: ManageFollowTopicsActivity.OnTopicFollowListener?) {
        topicFollowListener = listener
    }

    fun setData(data: SectionNewsListViewModel.NewsListSuggestedTopicsItem) {
        // Rebuild only when the view is already populated and the flag is set, and clear the flag
        // so the rebuild happens once; a populated view without the flag returns early, so binding
        // the same item again adds no duplicate chips.
        if (this.data != null && PreferencesManager.getUpdateSuggestedTopicsModule(getContext())) {
            this.data = null
            layout.removeAllViews()
            // removeAllViews also drops the title, so it is added back as the first child.
            layout.addView(title)
            PreferencesManager.setUpdateSuggestedTopicsModule(getContext(), false)
        } else if (this.data != null) {
            return
        }

        this.data = data

        // itemCount is how many chips to pick. For example, with itemCount 3 and the list [A
        // followed, B, C], the first pass takes B and C, and the second pass takes A. A shorter
        // list just yields fewer chips.
        var remainingTopics = data.itemCount
        var loopCount = 0
        val allTopics = ArrayList<SuggestedTopic>()

        while (remainingTopics > 0) {
            // With no config or no topic list, nothing is picked and only an empty row plus the
            // link are added.
            val suggestedTopicsConfig: SuggestedTopicsConfig = ApplicationConfiguration.getAppConfig().suggestedTopicsConfig ?: break
            val suggestedTopicsList: List<SuggestedTopic> = suggestedTopicsConfig.suggestedTopics ?: break

            for (topic in suggestedTopicsList) {
                if ((FollowedTopicUtil.isTopicFollowed(getContext(), topic.id) && loopCount == 0) || allTopics.any { it.id == topic.id }) {
                    continue
                }

                remainingTopics--

                allTopics.add(topic)

                if (remainingTopics <= 0) break
            }

            // The outer loop runs at most twice: the first pass skips followed topics, and if that
            // leaves slots unfilled the second pass takes topics in list order, followed ones
            // included, skipping any topic already picked.
            if (loopCount++ != 0) break // We'll only continue through the outer loop once
        }

        val metrics = DisplayMetrics()
        // If the window service is unavailable, widthPixels stays 0, so the check below starts a
        // new row for every chip.
        ContextCompat.getSystemService(getContext(), WindowManager::class.java)?.defaultDisplay?.getMetrics(metrics)

        val width = metrics.widthPixels
        val leftMargin = 55

        var currentRow = LinearLayout(getContext())
        currentRow.orientation = LinearLayout.HORIZONTAL
        currentRow.layoutParams = ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        for (topic in allTopics) {
            val textView = SuggestedTopicFrontView(getContext())

            val textViewParams = ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            textViewParams.marginEnd = MetricsKtx.dpToPx(getContext(), 4)
            textViewParams.bottomMargin = MetricsKtx.dpToPx(getContext(), 8)
            textView.layoutParams = textViewParams
            // The padding is in raw pixels, while the margins above are converted from dp.
            textView.setPadding(20, 10, 20, 10)
            textView.text = topic.displayName + " "

            textView.typeface = ResourcesCompat.getFont(getContext(), R.font.unify_sans)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)

            // The initial style comes from the stored follow state, so followed topics from the
            // second pass appear already checked.
            setFollowedUnfollowedState(textView, topic)

            val button = FollowTopicButton(getContext())
            // The listener value is read here, so a listener set after setData never reaches these
            // buttons.
            button.setTopic(topic.id, topic.displayName, ActivityNavigation.getCurrentSection().name, true, null)
            button.setOnTopicFollowListener(this.topicFollowListener)
            textView.followTopicButton = button

            textView.setOnClickListener {
                val tooltipText = ApplicationConfiguration.getAppConfig().getTopicRegistrationTooltipText(it.context)
                // When the user is logged out and tooltip text exists, the toggle and restyle
                // happen only in the tooltip's onComplete. Otherwise they happen right away.
                if (!SubscriptionManager.isLoggedIn(it.context) && tooltipText.isNotEmpty())
                {
                    SimpleTooltipUtils.showCreateAccountToolTip(this.context, tooltipText, it,
                        object : SubscriptionManager.LoginStatusCheckListener {
                            override fun onComplete() {
                                (it as SuggestedTopicFrontView).followTopicButton?.onTopicbuttonClicked(ActivityNavigation.getCurrentSection().name, true)

                                // Restyle after the toggle so the chip reads the new follow state.
                                setFollowedUnfollowedState(textView, topic)
                            }
                        }, 4, 48)
                } else {
                    (it as SuggestedTopicFrontView).followTopicButton?.onTopicbuttonClicked(ActivityNavigation.getCurrentSection().name, true)

                    setFollowedUnfollowedState(textView, topic)
                }
            }

            // Measuring unspecified gives natural widths: the row's width is its chips so far, and
            // the chip's width is its full single-line width.
            currentRow.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)

            // Example: width 1080, row 700, chip 300, and 55dp at density 2 = 110 gives 1110 >
            // 1080, so the row is committed and the chip starts a new one.
            if (currentRow.measuredWidth + textView.measuredWidth + FrontUtils.dpToPx(getContext(), leftMargin) > width) {
                layout.addView(currentRow)

                currentRow = LinearLayout(getContext())
                currentRow.orientation = LinearLayout.HORIZONTAL

                currentRow.addView(textView)
            } else {
                currentRow.addView(textView)
            }
        }

        // The last row is always added, even when no topic was picked.
        layout.addView(currentRow)

        val textView = TextView(getContext())
        textView.text = "All Topics "
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_prominent_text_color))
        textView.typeface = ResourcesCompat.getFont(getContext(), R.font.unify_sans)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        textView.gravity = Gravity.RIGHT
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_blue, 0)
        textView.setOnClickListener {
            AnalyticsUtility.trackGenericEvent("mytopics|manage|suggested topics", this.context)

            val intent = ActivitySuggestedTopics.getLaunchIntent(it.context)
            it.context.startActivity(intent)
        }
        layout.addView(textView)
    }

    /**
     * Picks one of two looks from the stored follow state: followed chips get the darker rounded
     * background, a check icon and white text; other chips get the standard background and a plus
     * icon.
     */
    fun setFollowedUnfollowedState(textView: SuggestedTopicFrontView, topic: SuggestedTopic) {
        if (!FollowedTopicUtil.isTopicFollowed(getContext(), topic.id)) {
            textView.setBackgroundResource(R.drawable.drawable_standard_background_rounded)
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_plus_blue, 0)
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.unfollow_topic_module_text_color))
        } else {
            textView.setBackgroundResource(R.drawable.drawable_darker_usat_blue_rounded)
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_check_white, 0)
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
        }
    }
}
