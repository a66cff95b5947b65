/*
 * A header that shows the user's chosen sections as tabs, plus a manage button. bind rebuilds
 * every tab from the given modules and finds the tab whose module matches the saved selection. It
 * installs one tab listener that saves a new choice, bolds that tab, tints the indicator and
 * notifies the listener. The stored listener is detached before each rebuild and again while the
 * saved tab is selected in code, so restoring a selection writes nothing and fires no callback.
 * The highlight methods swap a typeface span over the whole tab label.
 */
package com.alravik.android.news.features.front.modules.yoursections

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alravik.android.common.ui.TypefaceSpan
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.news.R
import com.alravik.android.news.features.base.utils.SectionUtils
import com.alravik.android.news.features.local_storage.PreferencesManager
import com.google.android.material.tabs.TabLayout

class FrontHeaderYS : FrameLayout {

  private lateinit var tabLayout: TabLayout
  private lateinit var manage: TextView
  private lateinit var title: TextView
  private var currentTabSet: Boolean = false

  /**
   * The instance is kept so a later bind or updateSelectedTab can detach exactly this listener.
   */
  protected var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

  constructor(context: Context) : super(context) {
    inflate(context, R.layout.item_front_header_ys, this)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    tabLayout = findViewById(R.id.sticky_header_tab_layout)
    manage = findViewById(R.id.manage_btn)
    title = findViewById(R.id.header_title)

    tabLayout.isSmoothScrollingEnabled = true
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    inflate(context, R.layout.item_front_header_ys, this)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    tabLayout = findViewById(R.id.sticky_header_tab_layout)
    manage = findViewById(R.id.manage_btn)
    title = findViewById(R.id.header_title)

    tabLayout.isSmoothScrollingEnabled = true
  }

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    inflate(context, R.layout.item_front_header_ys, this)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    tabLayout = findViewById(R.id.sticky_header_tab_layout)
    manage = findViewById(R.id.manage_btn)
    title = findViewById(R.id.header_title)

    tabLayout.isSmoothScrollingEnabled = true
  }

  fun bind(sectionsModules: List<NavModule>, interactionListener: InteractionListener) {
    title.text = context.getString(R.string.your_sections)
    tabLayout.removeAllTabs()
    // This stays 0 when no module matches the saved selection, so the first tab is chosen.
    var currentIdx = 0
    tabSelectedListener?.let { tabLayout.removeOnTabSelectedListener(it) }

    val currentSelection = PreferencesManager.getSelectedYourSection(context)

    sectionsModules.forEachIndexed { idx, it ->
      val tab = tabLayout.newTab()
      // A custom TextView per tab lets the highlight methods restyle its text with spans.
      val textView = TextView(tabLayout.context)
      textView.isSingleLine = true
      textView.setTextColor(ContextCompat.getColor(context, R.color.subsection_ribbon_text_color))
      textView.text = it.displayName.uppercase()
      tab.customView = textView
      // Matches the saved selection against module names ignoring case, as tab selection saves
      // the module name.
      if (currentSelection.equals(it.name, true)) {
        currentIdx = idx
      }
      tabLayout.addTab(tab)
    }
    manage.setOnClickListener {
      interactionListener.onManageTap(it.context)
    }
    tabSelectedListener = object : TabLayout.OnTabSelectedListener {

      override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
          // getOrNull returns null for a position outside the module list, and then nothing is
          // saved or notified.
          val section = sectionsModules.getOrNull(it.position)

          section?.name?.let { name ->
            highlightTabAtPosition(tab.position)
            PreferencesManager.setSelectedYourSection(context, name)
            interactionListener.onSectionSelected()
          }
        }
      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.let {
          removeHighlightFromTabAtPosition(it.position)
        }
      }

      // Tapping the selected tab again does nothing.
      override fun onTabReselected(tab: TabLayout.Tab?) {
      }

    }.apply {
      tabLayout.addOnTabSelectedListener(this)
    }
    updateSelectedTab(currentIdx)
  }

  private fun updateSelectedTab(currentTabIdx: Int) {
    // With no selected sections, the saved your-section is cleared and no tab is selected in code.
    if(PreferencesManager.getSelectedSections(context).isEmpty()) {
      PreferencesManager.setSelectedYourSection(context, "")
    } else {
      // The listener is removed around select() so onTabSelected does not fire. The tab is bolded
      // by hand instead, then the listener is re-added. For example, a saved "sports" matching
      // module "Sports" at index 2 selects and bolds tab 2 without writing preferences or calling
      // onSectionSelected.
      tabSelectedListener?.let {
        tabLayout.removeOnTabSelectedListener(it)
        tabLayout.getTabAt(currentTabIdx)?.select()
        highlightTabAtPosition(currentTabIdx)
        tabLayout.addOnTabSelectedListener(it)
      }
    }
  }

  internal fun removeHighlightFromTabAtPosition(position: Int) {
    // The `!!` requires a tab at this position. A tab without a custom view returns early,
    // unchanged.
    val customViewTab = tabLayout.getTabAt(position)!!.customView as TextView?
        ?: return
    // The text is copied into a builder so one span can cover its full current length.
    val spannable = (SpannableStringBuilder(customViewTab.text) as Spannable)
    spannable.setSpan(
        TypefaceSpan(tabLayout.context, R.font.unify_sans),
        0,
        spannable.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    customViewTab.text = spannable
    // The regular and bold fonts can differ in width, so the tab is measured again.
    customViewTab.requestLayout()
  }

  internal fun highlightTabAtPosition(position: Int) {
    // This is the same restyle as removeHighlightFromTabAtPosition but with the bold font. It also
    // recolors the indicator afterwards.
    val customViewTab = tabLayout.getTabAt(position)!!.customView as TextView?
    if (customViewTab != null) {
      val spannable = (SpannableStringBuilder(customViewTab.text) as Spannable)
      spannable.setSpan(
          TypefaceSpan(tabLayout.context, R.font.unify_sans_bold),
          0,
          spannable.length,
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE
      )
      customViewTab.text = spannable
      customViewTab.requestLayout()
    }
    // The color is looked up by the tab's uppercased display text, not by the module name.
    val color = SectionUtils.getSectionColorByName(context, customViewTab?.text.toString())
    tabLayout.setSelectedTabIndicatorColor(color)
  }

  interface InteractionListener{
    fun onSectionSelected()
    fun onManageTap(context: Context)
  }

}
