/*
 * A dismissible call-to-action card that asks the user to pick sections. The constructors inflate
 * the card and look up its title, choose button and close button. bind then looks up the section's
 * display name in the navigation config and sets a title with that name tinted in the section's
 * color. Closing the card stores a dismissed flag before calling the listener. The choose button
 * opens the manage-sections screen.
 */
package com.alravik.android.news.features.front.modules.yoursections

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.features.base.utils.SectionUtils
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.alravik.android.news.features.yoursections.ActivityManageSections

class FrontCTAYS : FrameLayout {

  private lateinit var title: TextView
  private lateinit var chooseBtn: Button
  private lateinit var closeBtn: ImageView

  constructor(context: Context) : super(context) {
    inflate(context, R.layout.your_sections_cta, this)
    this.title = findViewById(R.id.your_sections_title)
    this.chooseBtn = findViewById(R.id.more_from_btn)
    this.closeBtn = findViewById(R.id.your_sections_close_btn)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    inflate(context, R.layout.your_sections_cta, this)
    this.title = findViewById(R.id.your_sections_title)
    this.chooseBtn = findViewById(R.id.more_from_btn)
    this.closeBtn = findViewById(R.id.your_sections_close_btn)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    inflate(context, R.layout.your_sections_cta, this)
    this.title = findViewById(R.id.your_sections_title)
    this.chooseBtn = findViewById(R.id.more_from_btn)
    this.closeBtn = findViewById(R.id.your_sections_close_btn)
  }

  fun bind(section: String, listener: InteractionListener){
    // Matching on name is exact and case-sensitive. Only the first match is used, and the raw
    // section string uppercased stands in when nothing matches or displayName is null.
    val navModules = NewsContent.getNavigation(context, R.raw.nav_config)
        .allModules.filter { it.name.equals(section) }
    val sectionDisplayName = navModules.firstOrNull()?.displayName?.uppercase() ?: section.uppercase()

    title.text = highlightTitle(sectionDisplayName)

    closeBtn.setOnClickListener{
      // The flag is written to preferences before onClose runs, so the listener already sees the
      // card as dismissed.
      PreferencesManager.setYourSectionPromoClosed(context.applicationContext, true)
      listener.onClose()
    }

    // The clicked view's own context starts the manage-sections activity.
    chooseBtn.setOnClickListener { it.context.startActivity(ActivityManageSections.getIntent(it.context)) }

  }

  private fun highlightTitle(section: String): CharSequence {
    val ssb = SpannableStringBuilder()

    // The display name fills the format argument of the localized template.
    val builtStr = context.getString(R.string.your_sections_cta).format(section)

    val string = SpannableString(builtStr)
    // The span covers the first place the name appears, so a 6-letter name found at index 4 is
    // colored over indices 4 to 10.
    val start = builtStr.indexOf(section)
    val end = start + section.length

    val color = SectionUtils.getSectionColorByName(context, section)
    // A flags value of 0 leaves the span's inclusive and exclusive behavior at its default.
    string.setSpan(ForegroundColorSpan(color), start, end, 0)

    ssb.append(string)

    return ssb
  }

  interface InteractionListener{
    fun onClose()

  }

}
