/*
 * Shows a single error message in an alert dialog and tells the host activity when the user
 * presses OK. The message resource id travels in the fragment arguments, so newInstance is the way
 * to create it.
 */
package com.alravik.android.subscriptions

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class FragmentDialogError : DialogFragment() {

    interface Listener {
        fun onDismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no arguments the id falls back to 0.
        val stringResource = arguments?.getInt(STRING_RESOURCE_TAG) ?: 0
        // A dialog can only be built while the fragment is attached to an activity; otherwise this
        // throws.
        return activity?.let {
            AlertDialog.Builder(it)
                .setMessage(stringResource)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    (activity as Listener).onDismiss()
                }
                .create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    companion object {
        private const val STRING_RESOURCE_TAG = "STRING_RESOURCE_TAG"

        /**
         * Storing the id in arguments rather than a field lets the framework restore it when the
         * fragment is recreated.
         */
        fun newInstance(
            @StringRes errorMessageResourceId: Int,
        ): DialogFragment {
            val fragment = FragmentDialogError()
            val args = Bundle()
            args.putInt(STRING_RESOURCE_TAG, errorMessageResourceId)
            fragment.arguments = args
            return fragment
        }
    }
}
