/*
 * Wraps a single shared player behind null-safe controls: every method does nothing while player
 * is null. stop releases the player and clears the reference, so hasStarted then returns false.
 */
package com.alravik.android.audioplayer

import android.content.Context
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * The app's one "hear the story" audio player, shared by the screens that show its controls.
 */
object AudioPlayerUtil {
    private const val SKIP_MS = 10_000L

    /** The player of the story being heard; null while none is. */
    var player: ExoPlayer? = null
        private set

    fun hasStarted(): Boolean = player != null

    /**
     * Follows playWhenReady, so it stays true while the player buffers with play requested.
     */
    fun isPlaying(): Boolean = player?.playWhenReady == true

    fun pause() {
        player?.playWhenReady = false
    }

    fun resume() {
        player?.playWhenReady = true
    }

    fun forward10() {
        player?.let { it.seekTo(it.currentPosition + SKIP_MS) }
    }

    fun back10() {
        // Clamped at 0: from 4000 ms it seeks to 0, not to -6000.
        player?.let { it.seekTo((it.currentPosition - SKIP_MS).coerceAtLeast(0)) }
    }

    fun removeListener(listener: Player.Listener) {
        player?.removeListener(listener)
    }

    /** Stops the story and lets its player go. */
    fun stop(context: Context) {
        player?.let {
            it.stop()
            it.release()
        }
        player = null
    }
}
