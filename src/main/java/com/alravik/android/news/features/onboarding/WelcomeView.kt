/*
 * Builds the onboarding welcome panel from a layout and picks the description text from the login
 * state and the paywall configuration. When both paywall flags are on and the user is logged out,
 * it also wires tappable create-account and sign-in prompts. All text setup runs once from the
 * constructor, so later login changes do not rewrite it. While attached to a window, the view
 * watches the shared login LiveData and passes each true value to the listener set through
 * setOnLoginListener.
 */
package com.alravik.android.news.features.onboarding

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.alravik.android.common.ui.TypefaceSpan
import com.alravik.android.common.ui.view.UnderlineTagTextView
import com.alravik.android.news.R
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import com.alravik.android.subscriptions.SubscriptionManager

class WelcomeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                            defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private lateinit var logo: ImageView
    private lateinit var description: TextView
    private lateinit var createAccountText: UnderlineTagTextView
    private lateinit var signinText: TextView

    /**
     * Only a true value is passed on. False updates, and any that arrive before a listener is set,
     * are dropped.
     */
    private val loginObserver = Observer<Boolean> {
        if(it){
            onLoginListener?.onLogin()
        }
    }

    private var onLoginListener: AccountView.OnLoginListener? = null

    init{
        init()
    }

    private fun init(){
        inflate(context, R.layout.onboarding_welcome_view, this)
        logo = findViewById(R.id.logo)
        description = findViewById(R.id.welcome_text)
        createAccountText = findViewById(R.id.create_account_text)
        signinText = findViewById(R.id.signin_text)
        val isUSAT = resources.getBoolean(R.bool.isUsat)
        if(isUSAT){
            logo.setImageResource(R.drawable.ic_logo_compact)
        }
        
        var stringBuilder = SpannableStringBuilder(resources.getString(R.string.on_boarding_welcome_description))
        // Logged-in users get a fixed text instead of the resource string.
        if (SubscriptionManager.isLoggedIn(context)){
            val content = "Welcome!\nLet's get you set up for the best news experience. Please take a moment to customize the app to your preferences."
            stringBuilder = SpannableStringBuilder(content)
        }
        val fireflyConfig = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
        // When either flag is off, the create-account and sign-in views keep whatever the layout
        // gives them.
        if(Utils.isAssetPaywallEnabled(fireflyConfig) && Utils.isFireflyEnabled(fireflyConfig)){
            if(!SubscriptionManager.isLoggedIn(context)){
                val content = "Welcome!\nPlease take a moment to customize the app to your preferences."
                stringBuilder = SpannableStringBuilder(content)
                if(!SubscriptionManager.isLoggedIn(this.context)){
                    val createAccountBuilder = SpannableStringBuilder("Create an account to stay connected and access special features.")
                    val signInBuilder = SpannableStringBuilder("Already a subscriber?\nSign in.")

                    // Offset 17 ends right after "Create an account", so this underline and the
                    // bold span over the same range cover just that phrase.
                    createAccountText.setTextRange(0, 17)
                    createAccountText.setUnderLineColor(ContextCompat.getColor(context, R.color.accent_color))
                    // Offsets 22 to 29 pick out "Sign in" on the second line: "Already a
                    // subscriber?" is 21 characters, and the newline after it puts "Sign in" at
                    // 22. The trailing period stays outside the link.
                    signInBuilder.setSpan(object: ClickableSpan() {
                        override fun onClick(widget: View) {
                            SubscriptionManager.launchLogin(context)
                        }
                    }, 22, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    signinText.text = signInBuilder
                    // Without LinkMovementMethod, the ClickableSpan would not receive taps.
                    signinText.movementMethod = LinkMovementMethod.getInstance()

                    createAccountBuilder.setSpan(TypefaceSpan(context, R.font.unify_sans_bold), 0, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    createAccountText.text = createAccountBuilder
                    createAccountText.setOnClickListener {
                        SubscriptionManager.launchCreateAccount(context)
                    }
                }
            }
        }

        // Bolds the first 8 characters, which in both fixed texts are "Welcome!". The chosen text
        // must be at least 8 characters long, or setSpan throws.
        stringBuilder.setSpan(TypefaceSpan(context, R.font.unify_sans_bold), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        description.text = stringBuilder
    }

    fun setOnLoginListener(listener:  AccountView.OnLoginListener){
        onLoginListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so the matching removal on detach is what
        // stops callbacks after the view leaves the window.
        SubscriptionManager.loggedInLiveData.observeForever(loginObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SubscriptionManager.loggedInLiveData.removeObserver(loginObserver)
    }
}
