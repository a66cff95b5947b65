/*
 * A footer row whose button reads "more from" plus the current section's name and hands taps to a
 * listener. bind first reads the saved your-section choice. If that is blank it falls back to the
 * first selected section, or to an empty string when none are selected. It then resolves the
 * section's display name from the navigation config.
 */
package com.alravik.android.news.features.front.modules.yoursections

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.features.local_storage.PreferencesManager

class FrontFooterYS : FrameLayout {

  private lateinit var button: Button

  constructor(context: Context) : super(context) {
    inflate(context, R.layout.item_front_footer, this)
    // Each constructor sets match-parent width so the footer fills its row even when added without
    // layout params of its own.
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    button = findViewById(R.id.more_from_btn)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    inflate(context, R.layout.item_front_footer, this)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    button = findViewById(R.id.more_from_btn)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    inflate(context, R.layout.item_front_footer, this)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    button = findViewById(R.id.more_from_btn)
  }

  fun bind(interactionListener: InteractionListener) {
    var selectedSection = PreferencesManager.getSelectedYourSection(context.applicationContext)

    // isBlank treats both an empty string and whitespace as no saved choice.
    if ((selectedSection.isBlank())){
      selectedSection = PreferencesManager.getSelectedSections(context.applicationContext).firstOrNull() ?: ""
    }
    // Unlike the header's case-insensitive check, this lookup needs the exact module name. When
    // nothing matches, the uppercased raw section name is shown instead.
    val module = NewsContent.getNavigation(context, R.raw.nav_config).allModules.firstOrNull{it.name == selectedSection}
    val display = module?.displayName?.uppercase() ?: selectedSection.uppercase()
    button.text = context.getString(R.string.more_from).format(display)
    button.setOnClickListener {
      // The listener receives this view's context, not the clicked button's.
      interactionListener.onMoreFromTap(context)
    }
  }

  interface InteractionListener {
    fun onMoreFromTap(context: Context)
  }

}
