/*
 * Shows the e-edition screen as a Compose view inside a Hilt-injected fragment. It passes an
 * EEditionViewModel, a set-as-home-screen modal view model and a storage permission manager to
 * EEditionComposables.EEditionScreen. onCreate first looks in the deep-link arguments for a
 * migration marker, which leads to onboarding and finishes the activity, and then builds the
 * permission manager that onCreateView needs. onCreateView turns on the options menu, takes the
 * host activity as listener when it implements the interaction interface, sends permission status
 * changes to the view model and hands over the former-print-user flag.
 */
package com.alravik.android.news.features.e_edition

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.alravik.android.configuration.impl.DefaultHomeOptionRecommend
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.news.R
import com.alravik.android.news.features.base.news.SectionNewsListFragment
import com.alravik.android.news.features.base.utils.WinbackUtils
import com.alravik.android.news.features.base.view.SetAsHomeScreenModalViewModel
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.onboarding.ActivityOnBoard
import com.alravik.android.news.features.subscription_selection.ActivitySubscriptionSelection
import com.alravik.android.news.settings.home_selection.DefaultHomeServiceImpl
import com.alravik.android.utils.PermissionManager
import com.alravik.android.utils.PermissionStatus
import com.alravik.android.utils.StringTags
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class EEditionFragment : Hilt_EEditionFragment() {
    @Inject
    lateinit var analyticsService: IAnalyticsService
    private val viewModel: EEditionViewModel by viewModels()
    /**
     * Set only in onCreateView and only when the activity implements the interface; otherwise it
     * stays null.
     */
    private var listener: SectionNewsListFragment.SectionNewsListFragmentInteractionListener? = null
    /**
     * Assigned in onCreate, which the fragment lifecycle runs before onCreateView reads it.
     */
    private lateinit var externalStoragePermissionManager: PermissionManager

    /**
     * The answer comes entirely from the view model, so the host can ask whether the e-paper can
     * handle back navigation itself.
     */
    fun canEPaperGoBack(): Boolean {
        return viewModel.canEPaperGoBack()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.top_stories_fragment_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val isSearchEnabled = ApplicationConfiguration
            .getAppConfig(requireContext()).searchConfig.searchEnabled()
        // findItem returns null when the inflated menu lacks the item, and the ?. then skips the
        // assignment.
        menu.findItem(R.id.search_the_app)?.isVisible = isSearchEnabled
        val isNightMode = PreferencesManager.getNightModeEnabled(requireContext())
        // The icon follows the stored night-mode preference each time the menu is prepared, not
        // the system theme.
        menu.findItem(R.id.search_the_app)?.icon = ContextCompat.getDrawable(
            requireContext(),
            if (isNightMode) R.drawable.ic_search_night else R.drawable.ic_search_day
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.search_the_app -> {
                listener?.onSearchIconClicked()
                // Returns true even when listener is null, so the click counts as handled with no
                // action.
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Resolved when the fragment is constructed and may be null; if so, both branches below yield
     * null for the factory.
     */
    private val homeOption = DefaultHomeServiceImpl.getHomeOption("e-edition")
    /**
     * The factory runs on first access of this property, inside the composition built in
     * onCreateView, by which time Hilt has injected analyticsService.
     */
    private val setAsHomeScreenModalViewModel: SetAsHomeScreenModalViewModel by viewModels(factoryProducer = {
        SetAsHomeScreenModalViewModel.provideFactory(
            // Fall back to a default prompt when the home option has no recommendation of its own
            if (homeOption?.recommend == null) {
                // copy keeps every other field of the home option and replaces only the missing
                // recommendation.
                homeOption?.copy(
                    recommend = DefaultHomeOptionRecommend(
                        id = 999,
                        headline = "Make the eNewspaper your home screen?",
                        text = "You'll start here when you open the app. It can be changed back anytime in Settings.",
                        confirmButtonLabel = "Okay",
                        declineButtonLabel = "Not Now",
                        impressionEventName = "enewspaperprompt",
                        confirmEventName = "module_okay",
                        declineEventName = "module_dismiss"
                    )
                )
            } else {
                homeOption
            },
            analyticsService = analyticsService
        )
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The deep-link query defaults to "" and a missing arguments bundle yields false, so only
        // an explicit "quadevia_migration" marker triggers the onboarding redirect below.
        val ePaperQuadeviaMigration =
            this@EEditionFragment.arguments?.getString(StringTags.DEEP_LINK_QUERY, "")
                ?.contains("quadevia_migration") ?: false

        // Stores the campaign locally and also records it as an analytics user property before
        // redirecting.
        if (ePaperQuadeviaMigration) {
            PreferencesManager.setStoreCampaign(
                requireContext(),
                "quadevia_migration"
            )
            analyticsService.gaStoreCampaignUserProp("quadevia_migration")

            // The FORMER_PRINT_USER extra set here is the same key that onCreateView reads from
            // this fragment's arguments.
            requireActivity().startActivity(
                Intent(requireContext(), ActivityOnBoard::class.java)
                    .putExtra(StringTags.FORMER_PRINT_USER, true)
            )

            // finish does not return from onCreate, so the permission manager below is still
            // created.
            requireActivity().finish()
        }

        externalStoragePermissionManager = PermissionManager(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            this,
            requireActivity()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without this call the system would not invoke onCreateOptionsMenu and
        // onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true)

        if (requireActivity() is SectionNewsListFragment.SectionNewsListFragmentInteractionListener) {
            listener = requireActivity() as SectionNewsListFragment.SectionNewsListFragmentInteractionListener
        }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not register a second one.
        externalStoragePermissionManager.liveData.observe(
            viewLifecycleOwner
        ) { status: PermissionStatus ->
            viewModel.permissionUpdated(
                status
            )
        }

        // Yields false when the arguments bundle or the key is missing.
        val wasFormerPrintUser =
            arguments?.getBoolean(StringTags.FORMER_PRINT_USER, false) ?: false

        viewModel.isFormerPrintUser(isFormerPrint = wasFormerPrintUser)

        return ComposeView(requireContext()).apply {
            setContent {
                // onAcceptOffer opens the subscription preview with an entry point that
                // WinbackUtils adjusts from "e-edition".
                EEditionComposables.EEditionScreen(
                    viewModel = viewModel,
                    setAsHomeScreenModalViewModel = setAsHomeScreenModalViewModel,
                    permissionManager = externalStoragePermissionManager,
                    onAcceptOffer = {
                        ActivitySubscriptionSelection.showPreview(
                            activity = requireActivity(),
                            entryPoint = WinbackUtils.winbackAdjustedEntryPoint(
                                requireContext(),
                                "e-edition"
                            )
                        )
                    },
                    fragmentManager = childFragmentManager
                )
            }
        }
    }
}
