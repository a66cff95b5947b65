/*
 * Before every frame, a pre-draw listener checks whether the container is shown, laid out and at
 * least partly on screen; the listener is held only while the view is attached. The first frame
 * that passes is reported to the listener set by init, and the seen flag limits that report to
 * once per init.
 */
package com.alravik.android.ads.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * The frame an ad sits in. It tells its listener the first time any of it shows on screen, so
 * that an ad is requested or counted only once the reader can see it, and when it leaves the
 * window.
 */
open class ParanoidContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface ScreenEventListener {
        fun onFirstTimeVisible()

        fun onDetachedFromWindow()
    }

    /** Set when the ad handles its own drags: the parents then leave its touch events to it. */
    @JvmField
    var requestDisallowInterceptTouchEvent = false

    var adId: String? = null
        private set
    var adUnit: String? = null
        private set
    var adCount = 0
        private set

    private var screenEventListener: ScreenEventListener? = null
    private var seen = false
    private val visibleRect = Rect()
    /**
     * Returns true so the frame still draws after the check.
     */
    private val onScreenCheck = ViewTreeObserver.OnPreDrawListener {
        checkFirstTimeVisible()
        true
    }

    /** Listens for this ad; a new listener hears the next first sight again. */
    fun init(screenEventListener: ScreenEventListener, adId: String, adUnit: String, adCount: Int) {
        this.screenEventListener = screenEventListener
        this.adId = adId
        this.adUnit = adUnit
        this.adCount = adCount
        seen = false
        if (isAttachedToWindow) {
            // Checks once without waiting for the next redraw, so a container already on screen is
            // reported even if nothing redraws.
            post { checkFirstTimeVisible() }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(onScreenCheck)
    }

    /**
     * Removing before super keeps removal on the same observer the listener was added to. seen is
     * not reset here, so reattaching does not report again until init runs.
     */
    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(onScreenCheck)
        super.onDetachedFromWindow()
        screenEventListener?.onDetachedFromWindow()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (requestDisallowInterceptTouchEvent) {
            // Asked on every event, because a parent clears the request when a new gesture begins.
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun checkFirstTimeVisible() {
        val listener = screenEventListener ?: return
        if (seen || !isShown || width == 0 || height == 0 || !getGlobalVisibleRect(visibleRect)) return
        // Set before notifying, so a check re-entered from the listener cannot report twice.
        seen = true
        listener.onFirstTimeVisible()
    }
}
