/*
 * Shows the welcome step, swaps it for the account step on the first Continue tap and ends on the
 * second tap, or ends at once when either step reports a login. Ending writes the acknowledged
 * flag to shared preferences and then calls onFinished.
 */
package com.alravik.android.news.features.onboarding

import android.content.Context
import android.widget.Button
import android.widget.FrameLayout
import com.alravik.android.configuration.impl.AtomsModule
import com.alravik.android.news.R
import com.alravik.android.news.features.configuration.entities.atoms.AtomsConfiguration

/**
 * The onboarding steps: the welcome, then the account step with its sign-in and account
 * creation. Continuing past the last step, or signing in, ends onboarding.
 */
class OnBoardingView(context: Context, private val onFinished: () -> Unit) : FrameLayout(context),
    AccountView.OnLoginListener {

    private val step: FrameLayout
    /**
     * Flips to true once and never back, so the steps only move forward.
     */
    private var showingAccount = false

    init {
        inflate(context, R.layout.onboarding_view, this)
        step = findViewById(R.id.onboarding_step)
        findViewById<Button>(R.id.onboarding_continue).setOnClickListener { next() }
        step.addView(WelcomeView(context).apply { setOnLoginListener(this@OnBoardingView) })
    }

    /** Whether the step after the welcome, the account step, is showing. */
    fun isShowingAccount(): Boolean = showingAccount

    private fun next() {
        if (showingAccount) {
            finish()
            return
        }
        showingAccount = true
        // With no account module in the atoms configuration, an empty AtomsModule is used, so the
        // account step still shows.
        val module = AtomsConfiguration.getAtomsConfig(context)[ONBOARDING_ACCOUNT] ?: AtomsModule()
        // Removing the welcome view first leaves the frame holding only the account step.
        step.removeAllViews()
        step.addView(AccountView(context, module).apply { setOnLoginListener(this@OnBoardingView) })
    }

    override fun onLogin() = finish()

    private fun finish() {
        // The flag is written before onFinished runs, so whatever that callback starts already
        // sees onboarding as done.
        setOnBoardingAcknowledged(context)
        onFinished()
    }

    companion object {
        /** The atoms module that holds the account step's texts. */
        const val ONBOARDING_ACCOUNT = "onboarding-account"

        /**
         * The reader and the writer use the same file name and key, so changing either one loses
         * earlier acknowledgements.
         */
        private const val FILE_NAME = "StringTags.PREFERENCES"
        private const val ON_BOARDING_ACKNOWLEDGED = "onboarding_acknowledged"

        /** Whether the reader has been through onboarding (the preferences repository's flag). */
        @JvmStatic
        fun isOnBoardingAcknowledged(context: Context): Boolean =
            context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(ON_BOARDING_ACKNOWLEDGED, false)

        @JvmStatic
        fun setOnBoardingAcknowledged(context: Context) {
            context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(ON_BOARDING_ACKNOWLEDGED, true).apply()
        }
    }
}
