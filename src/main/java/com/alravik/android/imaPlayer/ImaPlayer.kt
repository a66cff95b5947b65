/*
 * Drives one video ad slot. Construction optionally sends an Amazon bid request sized width by
 * height, and posts onReady to the main thread whatever the outcome. The caller then registers its
 * callbacks and calls init with its PlayerView. init marks the status "adRequested"; on the next
 * main-thread turn it sets "adError" and fires the error callback. release drops anything still
 * posted and frees the view's player.
 */
package com.alravik.android.imaPlayer

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.media3.ui.PlayerView

import com.alravik.android.ads.AdParams
import com.alravik.android.content.news.articles.entities.Content
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize

/**
 * The app's video ad player. It first asks the Amazon bidder for the video slot a9SlotUuid and,
 * once the bidder has answered, with or without a bid, runs onReady on the main thread; init then
 * puts the player in its view and asks for the ad that adParams targets. The ad SDK that fetches
 * and plays video ads (Google IMA) is not served here and no ad server can be reached, so the ad
 * request ends the way the SDK ends one that brings no ad: the error callback runs.
 */
class ImaPlayer(
    private val activity: Activity,
    val adParams: AdParams,
    val content: Content?,
    val playerType: String,
    val width: Int,
    val height: Int,
    onReady: () -> Unit,
    val videoId: String,
    a9SlotUuid: String?,
    val isUsat: Boolean,
    val comscoreC3: String,
    val appName: String,
    val website: String?
) {
    /**
     * All callbacks, onReady included, are posted here so that they run on the main thread and so
     * that release can drop the ones still pending.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var playerView: PlayerView? = null
    private var completeCallback: (() -> Unit)? = null
    private var errorCallback: (() -> Unit)? = null

    var playerStatus: String = ""
    var adName: String? = null
        private set
    var playlist: String? = null
    /**
     * For example, a width of 640 and a height of 360 give "640x360".
     */
    val videoSize: String
        get() = "${width}x$height"
    var completionPercent: Int = 0
        private set
    /**
     * 0 before init, and after release has cleared the view's player.
     */
    val currentPosition: Long
        get() = playerView?.player?.currentPosition ?: 0L

    init {
        // With no slot id no bid is requested, and onReady still runs asynchronously.
        if (a9SlotUuid.isNullOrEmpty()) {
            mainHandler.post(onReady)
        } else {
            val request = DTBAdRequest()
            request.setSizes(DTBAdSize(width, height, a9SlotUuid))
            request.loadAd(object : DTBAdCallback {
                override fun onFailure(adError: AdError) {
                    mainHandler.post(onReady)
                }

                override fun onSuccess(response: DTBAdResponse) {
                    mainHandler.post(onReady)
                }
            })
        }
    }

    fun init(context: Context, playerView: PlayerView, content: Content?, autoPlay: Boolean, adOnly: Boolean) {
        this.playerView = playerView
        playerStatus = "adRequested"
        // The error is posted rather than run directly, so an error callback set on the main
        // thread right after init still fires.
        mainHandler.post {
            playerStatus = "adError"
            errorCallback?.invoke()
        }
    }

    fun setCompleteCallback(callback: () -> Unit) {
        completeCallback = callback
    }

    fun setErrorCallback(callback: () -> Unit) {
        errorCallback = callback
    }

    fun setPlayPause(play: Boolean) {
        playerView?.player?.playWhenReady = play
    }

    fun release() {
        // Pending onReady and error posts are dropped, so neither fires after release.
        mainHandler.removeCallbacksAndMessages(null)
        playerView?.player?.release()
        playerView?.player = null
    }
}
