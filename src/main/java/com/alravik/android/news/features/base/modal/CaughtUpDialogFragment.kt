/*
 * Shows a full-screen modal with a close button and two actions, and passes only the caught-up
 * action back to the host. onAttach takes the host as the listener and marks the modal as seen.
 * onCreateView wires the buttons, onStart stretches the window, and onDetach drops the listener.
 */
package com.alravik.android.news.features.base.modal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alravik.android.news.R
import com.alravik.android.news.features.local_storage.PreferencesManager

class CaughtUpDialogFragment : DialogFragment() {
    /**
     * Set in onAttach and cleared in onDetach, so a click that arrives with no host attached does
     * nothing.
     */
    var listener: CaughtUpModalListener? = null
    lateinit var closeButton: ImageView
    lateinit var goToCaughtUpButton: TextView
    lateinit var goToTopStoriesButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_Euclid_Fullscreen_Modal)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val temp = inflater.inflate(R.layout.get_caught_up_modal, container, false)?.also {
            closeButton = it.findViewById(R.id.close_button)
            goToCaughtUpButton = it.findViewById(R.id.go_to_caught_up_button)
            goToTopStoriesButton = it.findViewById(R.id.go_to_top_stories_button)

            closeButton.setOnClickListener { dismiss() }

            goToCaughtUpButton.setOnClickListener {
                // Dismisses before notifying the host, while the top-stories button only dismisses
                // and sends no callback.
                dismiss()
                listener?.goToCaughtUp()
            }

            goToTopStoriesButton.setOnClickListener {
                dismiss()
            }
        }
        // Falls back to the DialogFragment default view if inflation gives null.
        return temp ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Applied to the dialog's window after super.onStart, filling both width and height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement CaughtUpModalListener makes attach throw, so the seen
        // flag below is then never saved.
        listener = context as? CaughtUpModalListener ?: throw RuntimeException("$context must implement SearchFragmentInteractionListener")
        //  Strictly don't repeat this modal
        PreferencesManager.setCaughtUpModalSeen(context, true)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface CaughtUpModalListener {
        fun goToCaughtUp()
    }
}
