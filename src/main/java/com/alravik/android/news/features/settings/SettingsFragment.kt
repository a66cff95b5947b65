/*
 * Hosts the settings screen by inflating a layout that holds a SettingsView, passing it the
 * optional target and registering itself as the view's callback. Resume and back-press events go
 * on to the view. The crosswords and debug breaking-news callbacks go to an activity-scoped
 * ActivityNavigationViewModel. The host, when it implements SettingsGearToolbarListener, is kept
 * between onAttach and onDetach so onResume can hide the gear.
 */
package com.alravik.android.news.features.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.alravik.android.content.news.crosswords.entities.PuzzleArgs
import com.alravik.android.news.R
import com.alravik.android.news.features.base.SettingsGearToolbarListener
import com.alravik.android.news.features.front.ActivityNavigationViewModel
import com.alravik.android.utils.ParselyUtility
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment(), SettingsFragmentCallback {
    /**
     * Assigned in onCreateView; onResume and onBackPressed rely on the view having been created
     * first, or the lateinit access throws.
     */
    private lateinit var settingsView: SettingsView
    var settingsTarget: String? = null

    /**
     * Taken from the activity's ViewModelProvider, so this is the same instance the host activity
     * and its other fragments receive.
     */
    private lateinit var viewModel: ActivityNavigationViewModel

    var listener: SettingsGearToolbarListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate so the target is already set when onCreateView passes it to the view.
        // It is null when no "tag" argument (SettingsFragmentArgs) was supplied.
        settingsTarget = arguments?.getString("tag")
    }

    override fun onResume() {
        super.onResume()

        settingsView.onResume()
        listener?.hideSettingsGear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ParselyUtility.pause() // stop tracking while user is on the settings screen

        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        settingsView = view.findViewById(R.id.settings_view)
        settingsView.setTarget(settingsTarget)
        settingsView.setSettingsFragmentCallback(this)
        viewModel = ViewModelProvider(requireActivity()).get(ActivityNavigationViewModel::class.java)
        return view
    }

    fun onBackPressed(): Boolean {
        return settingsView.onBackPressed()
    }

    override fun crosswordsSettingClicked() {
        viewModel.navigate(PuzzleArgs("/crossword/managenotifications"))
    }

    override fun loadDebugBreakingNews() {
        viewModel.loadDebugBreakingNews()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast: a host that does not implement the interface leaves listener null, and
        // onResume then skips hiding the gear.
        listener = context as? SettingsGearToolbarListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to the activity it has left.
        listener = null
    }
}
