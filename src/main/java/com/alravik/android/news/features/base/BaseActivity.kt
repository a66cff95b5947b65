/*
 * An open base activity with injected preference and weather fields, toolbar setup, up navigation
 * and an error dialog. onPostCreate runs after onCreate has set the layout, then looks up the
 * toolbar and makes it the action bar. The up arrow is shown when the subclass reports an up
 * behaviour, and onOptionsItemSelected carries that behaviour out. showErrorDialogWithException
 * logs the error and shows a dialog whose OK calls back into the hosting activity.
 */
package com.alravik.android.news.features.base

import android.app.Dialog
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.fragment.app.DialogFragment
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.R
import com.alravik.android.news.features.base.utils.ActivityUpBehavior
import com.alravik.android.weather.utils.IWeatherUrlProducer
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber
import javax.inject.Inject

/**
 * The base of the app's screens: the injected preferences and weather addresses, the toolbar
 * (a view with the id `toolbar` in the screen's layout, when it has one) with its up arrow, and the
 * error dialog.
 */
@AndroidEntryPoint
open class BaseActivity : Hilt_BaseActivity() {

    @Inject
    lateinit var preferencesRepository: IPreferencesRepository

    @Inject
    lateinit var weatherUrlProducer: IWeatherUrlProducer

    /** The screen's toolbar, set as its action bar once the layout is in; null without one. */
    var toolbar: Toolbar? = null
        private set

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar)?.let {
            toolbar = it
            setSupportActionBar(it)
            // A subclass returning null from getActivityNavType hides the arrow.
            supportActionBar?.setDisplayHomeAsUpEnabled(getActivityNavType() != null)
        }
    }

    /** What the toolbar's up arrow does here; null for a screen with no up arrow. */
    protected open fun getActivityNavType(): ActivityUpBehavior? = ActivityUpBehavior.UP

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Anything other than the home/up item gets the default handling.
        if (item.itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item)
        }
        when (getActivityNavType()) {
            ActivityUpBehavior.BACK -> onBackPressedDispatcher.onBackPressed()
            // Navigates to the parent declared for this activity; if none is declared, the screen
            // just finishes.
            ActivityUpBehavior.UP -> NavUtils.getParentActivityIntent(this)
                ?.let { NavUtils.navigateUpTo(this, it) } ?: finish()
            // With no behaviour, the home item is passed on unhandled.
            null -> return super.onOptionsItemSelected(item)
        }
        // Reached only for BACK and UP, marking the tap handled.
        return true
    }

    /** Tells the reader that something failed; [errorDialogFragmentButtonClicked] runs on OK. */
    open fun showErrorDialogWithException(e: Exception) {
        Timber.e(e)
        // Showing a fragment after state is saved throws, and a finishing screen has no use for
        // the dialog. In those cases the error is only logged.
        if (!isFinishing && !supportFragmentManager.isStateSaved) {
            ErrorDialogFragment().show(supportFragmentManager, ErrorDialogFragment.TAG)
        }
    }

    /** Called when the reader dismisses the error dialog. */
    open fun errorDialogFragmentButtonClicked() {
    }

    class ErrorDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Not cancelable, so the reader has to press OK, the only path to
            // errorDialogFragmentButtonClicked. The callback goes to whichever activity hosts the
            // dialog at that moment, and does nothing if it is not a BaseActivity.
            isCancelable = false
            return AlertDialog.Builder(requireContext())
                .setMessage(R.string.error_dialog_message)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    (activity as? BaseActivity)?.errorDialogFragmentButtonClicked()
                }
                .create()
        }

        companion object {
            /**
             * The tag under which the dialog is added to the fragment manager.
             */
            const val TAG = "ErrorDialogFragment"
        }
    }
}
