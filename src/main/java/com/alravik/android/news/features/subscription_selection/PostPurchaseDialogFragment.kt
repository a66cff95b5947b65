/*
 * Shows an account prompt after a purchase, as a fragment that PostPurchaseHandler adds on top of
 * the activity's content view. The view is inflated with view binding and then filled from the
 * "post-purchase" expression of the "onboarding-account" atoms module, with every string passed
 * through toHtml. Each button finishes the host activity: the positive button first launches
 * account creation, sign-in first launches login, and the negative button only finishes. If the
 * module or expression is missing, the layout keeps its own texts and no click listeners are set.
 */
package com.alravik.android.news.features.subscription_selection

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.alravik.android.configuration.entities.AtomsConfig
import com.alravik.android.news.databinding.OnboardingAccountViewBinding
import com.alravik.android.news.utils.toHtml
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.subscriptions.SubscriptionPostPurchaseHandler
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class PostPurchaseDialogFragment : Hilt_PostPurchaseDialogFragment()
{
  @Inject
  lateinit var atomsConfig: AtomsConfig

  /**
   * Reading binding throws while _binding is still null, so it must not be touched before
   * onCreateView has run.
   */
  private var _binding: OnboardingAccountViewBinding? = null
  private val binding get() = _binding!!

  companion object
  {
    const val TAG = "PostPurchaseDialogFragment"
    const val POST_PURCHASE = "post-purchase"
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View
  {
    // Inflates without a parent, using the fragment's context instead of the supplied inflater and
    // container; the fragment manager attaches the returned root.
    _binding = OnboardingAccountViewBinding.inflate(LayoutInflater.from(context))
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?)
  {
    atomsConfig.modules["onboarding-account"]?.expressions?.get(POST_PURCHASE)?.let { post ->
      binding.header.text = post.header.toHtml()
      binding.subheader.text = post.subheader.toHtml()
      binding.body.text = post.body.toHtml()
      binding.positiveButton.text = post.positiveButton.toHtml()
      binding.signin.text = post.signin.toHtml()
      binding.title.text = post.title.toHtml()
      binding.special.text = post.special.toHtml()
      binding.negativeButton.text = post.negativeButton.toHtml()

      binding.positiveButton.setOnClickListener {
        SubscriptionManager.launchCreateAccount(requireContext())
        activity?.finish()
      }

      binding.signin.setOnClickListener {
        SubscriptionManager.launchLogin(requireContext())
        activity?.finish()
      }

      // The negative button is made visible only when the expression exists; otherwise the
      // layout's own visibility applies.
      binding.negativeButton.visibility = View.VISIBLE
      binding.negativeButton.setOnClickListener {
        activity?.finish()
      }
    }
  }

  /**
   * Each call adds a new instance over android.R.id.content; the cast throws ClassCastException
   * for an activity that is not an AppCompatActivity, and commit() only schedules the transaction.
   */
  object PostPurchaseHandler : SubscriptionPostPurchaseHandler
  {
    override fun showPostPurchase(activity: Activity)
    {
      (activity as AppCompatActivity)
        .supportFragmentManager
        .beginTransaction()
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        .add(android.R.id.content, PostPurchaseDialogFragment())
        .commit()
    }
  }
}
