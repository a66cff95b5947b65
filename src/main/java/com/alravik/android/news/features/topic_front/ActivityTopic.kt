/*
 * Hosts a topic front. onCreate sets the screen title from the intent and adds SingleTopicFragment
 * once. The fragment reaches back through the listener interface for topicId, and calls
 * onNewTopicNameFound to rename the screen when its stories give the topic a name.
 */
package com.alravik.android.news.features.topic_front

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alravik.android.news.R
import com.alravik.android.news.features.base.BaseActivity

/**
 * A topic's front: the [SingleTopicFragment] of the topic the intent names, titled with the
 * topic's name, or the name its stories give it.
 */
class ActivityTopic : BaseActivity(), SingleTopicFragment.SingleTopicFragmentInteractionListener {

    /** The kinds of tags a story's related tags can be; only topic tags open a front. */
    enum class Type {
        TOPIC_TAG,
        UNKNOWN
    }

    /**
     * Read from the intent on every access. An intent without a topic id gives an empty string
     * rather than null.
     */
    override val topicId: String
        get() = intent.getStringExtra(EXTRA_TOPIC_ID) ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic)
        title = intent.getStringExtra(EXTRA_TOPIC_NAME) ?: ""
        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and replacing it again would throw away its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.topic_front, SingleTopicFragment()).commit()
        }
    }

    override fun onNewTopicNameFound(topicName: String) {
        // The name found in the stories replaces the one from the intent, including an empty title
        // set when the intent had none.
        title = topicName
    }

    companion object {
        const val EXTRA_TOPIC_ID = "ActivityTopic.TOPIC_ID"
        const val EXTRA_TOPIC_NAME = "ActivityTopic.TOPIC_NAME"

        /** The front of topic [topicId], titled [topicName]. */
        @JvmStatic
        fun getTopicTagIntent(context: Context, topicId: String, topicName: String?): Intent =
            Intent(context, ActivityTopic::class.java).putExtra(EXTRA_TOPIC_ID, topicId).putExtra(EXTRA_TOPIC_NAME, topicName)
    }
}
