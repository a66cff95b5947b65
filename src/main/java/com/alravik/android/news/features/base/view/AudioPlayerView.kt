/*
 * A FrameLayout that shows one Content item as a collapsed or an expanded audio player. It sends
 * play/pause, skip, seek and close actions to AudioPlayerUtil and reports start, expand and stop
 * events through AnalyticsUtility. init inflates both layouts and wires the clicks. setData fills
 * the text and image and registers the view as the time bar's scrub listener. updateProgressBar
 * reads duration, position and buffer from AudioPlayerUtil.player and reposts itself on the view's
 * handler while playback is neither idle nor ended. The dragging flag keeps those updates from
 * moving the thumb while the user scrubs.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.media3.common.Player
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.TimeBar
import com.alravik.android.audioplayer.AudioPlayerUtil
import com.alravik.android.common.ui.view.GlideImageView
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.Utils

class AudioPlayerView : FrameLayout, Player.Listener, TimeBar.OnScrubListener {


    private val TAG = AudioPlayerView::class.java.canonicalName
    lateinit var title: TextView
    lateinit var expanded_title: TextView

    lateinit var author: TextView
    lateinit var expanded_author: TextView

    lateinit var image: GlideImageView

    lateinit var close: ImageView
    lateinit var expanded_close: ImageView

    lateinit var time: TextView

    lateinit var seekBar: DefaultTimeBar

    lateinit var playPause: ImageView
    lateinit var expanded_playPause: ImageView

    lateinit var carat: ImageView

    /**
     * Set by the first updateProgressBar call that has content, so the start event is sent at most
     * once unless something outside this class resets it.
     */
    var hasLoggedStartEvent = false
    /**
     * Both values are copied from the player only in updateProgressBar, so the stop events report
     * figures that may be up to about a second old.
     */
    var currentPosition: Long = 0L
    var audioDuration: Long = 0L

    var content: Content? = null

    lateinit var collapsedLayout: RelativeLayout
    lateinit var expandedLayout: RelativeLayout

    lateinit var fastforward: ImageView
    lateinit var rewind: ImageView

    /**
     * True from onScrubStart to onScrubStop; while set, updateProgressBar leaves the thumb where
     * the user holds it but still updates duration and buffer.
     */
    private var dragging = false

    /**
     * Starts true, which assumes audio is already running when the view appears; updatePlayPause
     * brings it back in line with the player.
     */
    var playing = true

    var closeCallback: CloseCallback? = null

    /**
     * Posted by updateProgressBar, which removes and reposts it on each run, so at most one
     * refresh is pending at a time.
     */
    private val updateProgressAction: Runnable = Runnable {
        updateProgressBar()
    }

    companion object {
        /**
         * Passed to the stop event to record which close button ended playback.
         */
        val Full = "full"
        val Mini = "mini"
    }

    /**
     * Called by every constructor, so all lateinit views are assigned before any listener or
     * public method uses them.
     */
    private fun init() {
        layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

        inflate(context, R.layout.audio_player_view, this)

        title = findViewById(R.id.title)
        expanded_title = findViewById(R.id.expanded_title)

        author = findViewById(R.id.author)
        expanded_author = findViewById(R.id.expanded_author)

        image = findViewById(R.id.image)

        close = findViewById(R.id.close)
        expanded_close = findViewById(R.id.expanded_close)

        time = findViewById(R.id.time)

        seekBar = findViewById(R.id.exo_progress)

        playPause = findViewById(R.id.play_pause)
        expanded_playPause = findViewById(R.id.expanded_play_pause)

        carat = findViewById(R.id.carat)

        collapsedLayout = findViewById(R.id.collapsed_layout)
        expandedLayout = findViewById(R.id.expanded_layout)

        fastforward = findViewById(R.id.fastforward)
        rewind = findViewById(R.id.rewind)


        expanded_close.setOnClickListener {
            // Detaching before stopping keeps an idle state caused by the stop from reaching
            // onPlayerStateChanged, which would click close a second time.
            AudioPlayerUtil.removeListener(this)
            AudioPlayerUtil.stop(it.context)

            expandedLayout.visibility = View.GONE
            closeCallback?.onClose()

            // content is a mutable property, so it is checked and then asserted non-null inside
            // the lambda.
            if (content != null) {
                val analyticsUtility = AnalyticsUtility
                analyticsUtility.gaHearTheStoryStop(context, content!!, Full, currentPosition, audioDuration)
            }
        }

        close.setOnClickListener {
            AudioPlayerUtil.removeListener(this)

            AudioPlayerUtil.stop(it.context)

            collapsedLayout.visibility = View.GONE

            closeCallback?.onClose()

            if (content != null) {
                val analyticsUtility = AnalyticsUtility
                analyticsUtility.gaHearTheStoryStop(context, content!!, Mini, currentPosition, audioDuration)
            }
        }

        title.setOnClickListener {
            if (content != null) {
                val analyticsUtility = AnalyticsUtility
                analyticsUtility.gaHearTheStoryExpanded(context, content!!)
            }

            // Refreshing first fills the expanded seek bar with current values before it is shown
            // and restarts the update loop.
            updateProgressBar()

            collapsedLayout.visibility = View.GONE
            expandedLayout.visibility = View.VISIBLE
        }

        author.setOnClickListener {
            if (content != null) {
                val analyticsUtility = AnalyticsUtility
                analyticsUtility.gaHearTheStoryExpanded(context, content!!)
            }

            updateProgressBar()

            collapsedLayout.visibility = View.GONE
            expandedLayout.visibility = View.VISIBLE
        }


        carat.setOnClickListener {
            collapsedLayout.visibility = View.VISIBLE
            expandedLayout.visibility = View.GONE
        }


        playPause.setOnClickListener { playClicked() }

        expanded_playPause.setOnClickListener { playClicked() }


        fastforward.setOnClickListener {
            AudioPlayerUtil.forward10()
        }
        rewind.setOnClickListener {
            AudioPlayerUtil.back10()
        }


    }

    /**
     * Toggles from the local playing flag, not from the player; for example, when playing is true
     * the icons switch to play, playback pauses and the flag becomes false.
     */
    fun playClicked() {
        if (playing) {
            playPause.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.play))
            expanded_playPause.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.play))
            AudioPlayerUtil.pause()

            playing = false
        } else {
            playPause.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.pause))
            expanded_playPause.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.pause))
            AudioPlayerUtil.resume()
            playing = true
        }
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * The collapsed row shows shortHeadline and the expanded row the full title; without a promo
     * image the default logo is shown.
     */
    fun setData(content: Content) {
        seekBar.addListener(this)

        this.content = content
        title.text = content.shortHeadline
        expanded_title.text = content.title

        author.text = content.author
        expanded_author.text = content.author

        val promoImage = content.promoImage
        if (promoImage != null) {
            image.setImageUrl(promoImage.thumbUrl)
        } else {
            image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_default))
        }

        time.text = Utils.getArticleTimestampTop(content.dateCreated, content.dateModified)
    }

    fun updatePlayPause() {
        // Before playback has started, the flag and icons are left as they are.
        if (AudioPlayerUtil.hasStarted()) {
            playing = AudioPlayerUtil.isPlaying()
            if (!playing) {
                playPause.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.play))
                expanded_playPause.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.play))
            } else {
                playPause.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pause))
                expanded_playPause.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pause))
            }
        }

    }

    fun updateCollapsedLayoutVisibility() {
        collapsedLayout.visibility = View.VISIBLE
        expandedLayout.visibility = View.GONE
    }


    /**
     * Any state change refreshes the bar. Going idle closes through the button of whichever layout
     * is visible, so the stop event is tagged Mini when the collapsed layout shows and Full
     * otherwise.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        updateProgressBar()
        if (playbackState == Player.STATE_IDLE) {
            if (collapsedLayout.visibility == View.VISIBLE) {
                close.callOnClick()
            } else {
                expanded_close.callOnClick()

            }
        }
    }

    fun updateProgressBar() {

        // With no player, duration and position fall back to 0, and the idle fallback below stops
        // the update loop.
        audioDuration = AudioPlayerUtil.player?.duration ?: 0

        currentPosition = AudioPlayerUtil.player?.currentPosition ?: 0

        // The start event carries whatever duration is known on this first call, which may still
        // be 0.
        if (!hasLoggedStartEvent && content != null) {
            hasLoggedStartEvent = true
            val analyticsUtility = AnalyticsUtility
            analyticsUtility.gaHearTheStoryStart(context, content!!, audioDuration)
        }

        if (!dragging) {
            seekBar.setPosition(currentPosition)
        }
        seekBar.setDuration(audioDuration)

        val bufferedPosition: Long = AudioPlayerUtil.player?.bufferedPosition ?: 0
        seekBar.setBufferedPosition(bufferedPosition)

        // Remove scheduled updates.
        handler?.removeCallbacks(updateProgressAction)
        // Schedule an update if necessary.
        val playbackState: Int = AudioPlayerUtil.player?.playbackState ?: Player.STATE_IDLE
        // Updates keep running only while buffering or ready, and stop once playback is idle or
        // ended.
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            var delayMs: Long = 1000
            if (AudioPlayerUtil.player?.playWhenReady == true && playbackState == Player.STATE_READY) {
                // Aligns the next tick to the next whole second of playback, e.g. position 3250
                // gives 750 ms. Position 3900 gives 100, which is raised to 1100 so the next
                // refresh is not almost immediate.
                delayMs = 1000 - currentPosition % 1000
                if (delayMs < 200) {
                    delayMs += 1000
                }
            }
            // handler is null while the view is detached; nothing is posted then and the loop ends
            // until something calls updateProgressBar again.
            handler?.postDelayed(updateProgressAction, delayMs)
        }

    }

    override fun onScrubStart(timeBar: TimeBar, position: Long) {
        dragging = true
    }

    override fun onScrubMove(timeBar: TimeBar, position: Long) {

    }

    /**
     * A cancelled scrub does not seek, but dragging is cleared either way so the next refresh
     * moves the thumb again.
     */
    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        if (!canceled) {
            AudioPlayerUtil.player?.seekTo(position)
        }
        dragging = false
    }

    /**
     * Cancels the pending refresh and detaches from the player without stopping playback.
     */
    fun onDestroy() {
        handler?.removeCallbacks(updateProgressAction)
        AudioPlayerUtil.removeListener(this)
    }

    /**
     * Called after either close button has stopped the audio and hidden its layout.
     */
    interface CloseCallback {
        public fun onClose()
    }

}
