/*
 * Lists a playlist's videos in a Compose LazyColumn and opens ActivityVideo for the tapped one.
 * getExternalIntentForFront flattens the playlist into two parallel string lists, titles and urls,
 * in the same order. onCreate reads both lists back and pairs them by index.
 */
package com.alravik.android.news.features.videoplaylist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alravik.android.content.news.articles.entities.VideoPlaylist
import com.alravik.android.news.features.base.BaseActivity
import com.alravik.android.news.features.video.ActivityVideo

/**
 * A video playlist: its videos by title; a tap plays one.
 */
class ActivityVideoPlaylist : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        // A missing extra becomes an empty list, so an intent without titles shows an empty screen
        // instead of crashing.
        val titles = intent.getStringArrayListExtra(EXTRA_VIDEO_TITLES).orEmpty()
        val urls = intent.getStringArrayListExtra(EXTRA_VIDEO_URLS).orEmpty()
        setContent {
            LazyColumn {
                // Rows come from titles alone, and urls is read at the same index. For example,
                // the third row opens urls[2]; if urls were shorter, the video screen would open
                // with no URL and load nothing. clickable comes before padding, so the whole
                // padded row takes taps.
                itemsIndexed(titles) { index, title ->
                    Text(title, Modifier.fillMaxWidth().clickable {
                        startActivity(Intent(this@ActivityVideoPlaylist, ActivityVideo::class.java)
                            .putExtra(ActivityVideo.EXTRA_URL, urls.getOrNull(index))
                            .putExtra(ActivityVideo.EXTRA_TITLE, title))
                    }.padding(16.dp))
                }
            }
        }
    }

    /**
     * Both lists map every video and use blanks for a null headline or url, so they always have
     * the same length and index i in one matches index i in the other.
     */
    companion object {
        const val EXTRA_TITLE = "ActivityVideoPlaylist.TITLE"
        const val EXTRA_VIDEO_TITLES = "ActivityVideoPlaylist.VIDEO_TITLES"
        const val EXTRA_VIDEO_URLS = "ActivityVideoPlaylist.VIDEO_URLS"
        const val EXTRA_FRONT_NAME = "ActivityVideoPlaylist.FRONT_NAME"
        const val EXTRA_CST = "ActivityVideoPlaylist.CST"

        /** [videoPlaylist] from a front's card at [position]. */
        @JvmStatic
        fun getExternalIntentForFront(
            context: Context,
            videoPlaylist: VideoPlaylist,
            analyticsFrontName: String?,
            position: Int,
            publicationName: String?,
            cst: String?
        ): Intent = Intent(context, ActivityVideoPlaylist::class.java)
            .putExtra(EXTRA_TITLE, videoPlaylist.headline)
            .putStringArrayListExtra(EXTRA_VIDEO_TITLES, ArrayList(videoPlaylist.assetVideos.map { it.headline ?: "" }))
            .putStringArrayListExtra(EXTRA_VIDEO_URLS, ArrayList(videoPlaylist.assetVideos.map { it.url ?: "" }))
            .putExtra(EXTRA_FRONT_NAME, analyticsFrontName)
            .putExtra(EXTRA_CST, cst)
    }
}
