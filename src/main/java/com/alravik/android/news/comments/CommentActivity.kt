/*
 * Hosts the comment fragment under a toolbar with an up arrow. The back key goes to the fragment's
 * WebView history first, and the activity handles it only when the WebView does not. The companion
 * builds the launch intent with the story URL and build value as extras.
 */
package com.alravik.android.news.comments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.alravik.android.euclid_repository.IPreferencesRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class CommentActivity : Hilt_CommentActivity() {

    @Inject
    lateinit var prefences: IPreferencesRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The home icon is hidden, but the up arrow stays visible.
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }

    override fun onBackPressed() {
        // Takes the first fragment and casts it. This throws if no fragment is attached or if the
        // first one is another type.
        val fragment =
            supportFragmentManager.fragments[0] as CoralCommentingFragment
        // A true result means the WebView consumed the press by going back a page.
        if (fragment.webViewGoBack()) {
            return
        }
        super.onBackPressed()
    }

    companion object {

        const val BUILD = "build"

        const val STORY_URL = "CommentActivity.storyUrl"

        @JvmStatic
        fun getIntent(context: Context, storyUrl: String?, buildValue: String): Intent {
            val intent = Intent(context, CommentActivity::class.java)
            // These literal keys equal STORY_URL and BUILD, so a reader using the constants finds
            // the same extras. storyUrl may be null.
            intent.putExtra("CommentActivity.storyUrl", storyUrl)
            intent.putExtra("build", buildValue)
            return intent
        }
    }
}
