/*
 * Shows a newsletter sign-up card and switches it between four states, depending on what the view
 * model holds. When the config is present, it shows the newsletter with either an email field or a
 * known address. When the config is null, only the thank-you panel shows. setupUi reads the view
 * model, fills the views, wires the submit and see-all clicks, and logs an impression under a
 * state-tagged analytics name. A tap on submit goes to viewModel.subscribe after loading() locks
 * the form, and error() undoes that lock. closeAction reuses the analytics name from the last
 * setupUi for the dismiss event.
 */
package com.alravik.android.news.features.front.modules.newsletter

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat

import com.alravik.android.common.ui.view.GlideImageView
import com.alravik.android.common.ui.view.UnderlineTagTextView
import com.alravik.android.content.news.articles.entities.NewsletterPublicationResponse
import com.alravik.android.core_networking.ContentRetrievalListener
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.settings.ActivityProfile
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.GeneralUtilities

class NewsLetterModule @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This block must stay above the findViewById properties, because Kotlin runs initializers in
     * order of declaration and the lookups need the inflated layout.
     */
    init {
        inflate(context, R.layout.module_newsletter, this)
        layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
    }
    private val close: ImageView = findViewById(R.id.module_close)
    private val newsletterTitle: TextView = findViewById(R.id.newsletter_title)
    private val newsletterModuleTitle: TextView = findViewById(R.id.newsletter_module_title)
    private val newsletterModuleSubtitle: TextView = findViewById(R.id.newsletter_module_subtitle)
    private val newsletterDescription: TextView = findViewById(R.id.newsletter_description)
    private val newsletterEmail: TextView = findViewById(R.id.newsletter_email)
    private val newsletterImage: GlideImageView = findViewById(R.id.newsletter_image)
    private val newsletterSubmit: Button = findViewById(R.id.newsletter_submit)
    private val newsletterSeeAll: UnderlineTagTextView = findViewById(R.id.newsletter_see_all)
    private val newsletterSeeAllOnComplete: UnderlineTagTextView = findViewById(R.id.newsletter_see_all_on_complete)
    private val newsletterLoading: ProgressBar = findViewById(R.id.newsletter_loading)
    private val newsletterThankyouContainer: LinearLayout = findViewById(R.id.newsletter_thankyou_container)

    private val standardModuleTitle = "Get the latest in your inbox"
    private val thankyouNextModuleTitle = "You successfully signed up!"
    private val thankyouNextSubModuleTitle = "We think you'll like this newsletter"

    /**
     * These numbers become the suffix of the analytics name, one for each visible state of the
     * card.
     */
    interface ModuleAnalytics {
        companion object {
            val Name = "newsletter"
            val initialUi = 1
            val thankyouNextUi = 2
            val knownEmailUi = 3
            val finalThankyouUi = 4
        }
    }

    /**
     * This holds the name from the most recent setupUi, so closeAction reports the dismiss under
     * the same state as the impression.
     */
    private var fullAnalyticsName = ""

    /**
     * The state resolves like this: with no config the result is finalThankyouUi (4). With a
     * config and no email it stays initialUi (1). With an email and justSubscribed it is
     * thankyouNextUi (2). Otherwise it is knownEmailUi (3).
     */
    fun setupUi(viewModel: NewsLetterViewModel, submitListener: ContentRetrievalListener<NewsletterPublicationResponse>) {
        var uiState = ModuleAnalytics.initialUi
        viewModel.config?.let {
            newsletterLoading.visibility = GONE
            newsletterSubmit.visibility = VISIBLE
            newsletterSeeAll.visibility = VISIBLE
            newsletterEmail.visibility = VISIBLE
            newsletterTitle.text = it.title
            newsletterDescription.text = it.description
            newsletterImage.setImageUrl(it.imageUrl)
            // With no known address, the header lines are hidden and the email field stays visible
            // for typing.
            if (viewModel.email == null) {
                newsletterModuleTitle.visibility = GONE
                newsletterModuleSubtitle.visibility = GONE
            } else {
                newsletterModuleTitle.visibility = VISIBLE
                newsletterEmail.text = viewModel.email
                // When the address is already known, the field is hidden but still holds the
                // email, so the submit handler can validate and send it.
                newsletterEmail.visibility = GONE
                if (viewModel.justSubscribed) {
                    uiState = ModuleAnalytics.thankyouNextUi
                    newsletterModuleSubtitle.visibility = VISIBLE
                    newsletterModuleTitle.text = thankyouNextModuleTitle
                    newsletterModuleSubtitle.text = thankyouNextSubModuleTitle
                } else {
                    uiState = ModuleAnalytics.knownEmailUi
                    // INVISIBLE keeps the subtitle's space, so the layout matches the two-line
                    // header.
                    newsletterModuleSubtitle.visibility = INVISIBLE
                    newsletterModuleTitle.text = standardModuleTitle
                }
            }
            // Color.parseColor throws IllegalArgumentException when the config color is not a
            // format it accepts.
            DrawableCompat.setTint(
                DrawableCompat.wrap(newsletterSubmit.background),
                Color.parseColor(it.color)
            )
            newsletterSubmit.setOnClickListener { view ->
                if (GeneralUtilities.isValidEmail(newsletterEmail.text.toString())) {
                    val emailValue = newsletterEmail.text.toString()
                    // The form is locked before the request starts, so the user cannot submit
                    // twice or edit the address while it is in flight.
                    loading()
                    viewModel.subscribe(emailValue, getContext(), submitListener)
                } else {
                    newsletterEmail.error = view.context.getString(R.string.invalid_email)
                }
            }
            newsletterEmail.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Submit stays disabled while the field is empty, so every click at least has
                    // text to validate.
                    newsletterSubmit.isEnabled = !newsletterEmail.text.toString().isNullOrEmpty()
                }
            })
        }
        // Both links are wired outside the config block, so they work in the final thank-you state
        // too.
        newsletterSeeAll.setOnClickListener(seeAllNewsletters)
        newsletterSeeAllOnComplete.setOnClickListener(seeAllNewsletters)
        // When the upsell queue runs out, the config is null and the let block above is skipped,
        // so this branch hides every entry view and reveals the thank-you panel.
        if (viewModel.config == null) {
            uiState = ModuleAnalytics.finalThankyouUi
            newsletterModuleTitle.visibility = GONE
            newsletterModuleSubtitle.visibility = GONE
            newsletterTitle.visibility = INVISIBLE
            newsletterDescription.visibility = INVISIBLE
            newsletterImage.visibility = INVISIBLE
            newsletterLoading.visibility = INVISIBLE
            newsletterEmail.visibility = INVISIBLE
            newsletterSubmit.visibility = INVISIBLE
            newsletterSeeAll.visibility = INVISIBLE
            newsletterThankyouContainer.visibility = VISIBLE
        }
        // For example, a known email that just subscribed yields "newsletter|2". It is also
        // written back to the view model so that it is available beyond this view.
        viewModel.fullAnalyticsName = "${ModuleAnalytics.Name}|$uiState"
        fullAnalyticsName = viewModel.fullAnalyticsName
        AnalyticsUtility.gaModuleImpression(context, fullAnalyticsName)
    }

    /**
     * Submit and see-all become INVISIBLE rather than GONE, so the card keeps its size while the
     * spinner shows.
     */
    private fun loading() {
        newsletterLoading.visibility = VISIBLE
        newsletterSubmit.visibility = INVISIBLE
        newsletterSeeAll.visibility = INVISIBLE
        newsletterEmail.isEnabled = false
    }

    /**
     * This restores exactly what loading() changed, then shows a toast.
     */
    fun error() {
        newsletterLoading.visibility = GONE
        newsletterSubmit.visibility = VISIBLE
        newsletterSeeAll.visibility = VISIBLE
        newsletterEmail.isEnabled = true
        Toast.makeText(this.context, "Something Went Wrong", Toast.LENGTH_LONG).show()
    }

    /**
     * The dismiss is logged before the caller's action runs, while this view is still in its
     * current state.
     */
    fun closeAction(action: () -> Unit) {
        close.setOnClickListener {
            AnalyticsUtility.gaModuleDismiss(context, fullAnalyticsName)
            action.invoke()
        }
    }

    /**
     * The analytics event gets the full address on the profile base URL, while the launched
     * profile screen receives only the relative path.
     */
    private val seeAllNewsletters = OnClickListener { view ->
        val seeMoreUrl = SubscriptionManager.profileBaseUrl + "/newsletters/manage/"
        AnalyticsUtility.gaNewsletterSeeMore(context, seeMoreUrl)
        view.context.startActivity(ActivityProfile.getProfileLaunchIntent(view.context, "/newsletters/manage/"))
    }
}
