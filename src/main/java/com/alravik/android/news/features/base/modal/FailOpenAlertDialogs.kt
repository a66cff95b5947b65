package com.alravik.android.news.features.base.modal

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.alravik.android.news.R

/**
 * Static class for displaying the FailOpen AlertDialogs
 *
 */
class FailOpenAlertDialogs {

    companion object {

        /**
         * Displays an AlertDialog with the fail-open error message
         */
        @JvmStatic
        fun grantAccess(context: Context) {
            //  Show the fail-open error
            val dlg = AlertDialog.Builder(context)
                    .setMessage(R.string.error_message_fail_open)
                    .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            // Each call builds and shows a new dialog; repeated calls stack dialogs.
            dlg.create().show()
        }

        /**
         * Builds (without showing) an AlertDialog holding the loading view
         */
        @JvmStatic
        fun statusCheck(context: Context): AlertDialog {

            // Inflated with no parent, so layout params from the XML root are not applied; the
            // next line sets them explicitly.
            val contentView = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null)
            contentView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The caller owns showing and dismissing this dialog; it has no buttons of its own.
            return AlertDialog.Builder(context)
                .setView(contentView)
                .create()
        }
    }
}
