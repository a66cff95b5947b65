/*
 * Shows a checkbox list of top-level navigation modules that have at least one child, minus two
 * excluded names, and stores the user's picks through PreferencesManager. Each of the three
 * constructors inflates the same layout and builds the adapter the same way. A row tap first
 * passes a capacity check and then toggles the checkbox. The checkbox listener logs analytics and
 * updates the stored sections, and on removal it also clears the current your-section if that
 * section is a child of the removed module. Feedback toasts are placed at this view's bottom edge,
 * and the stored selection count is capped at MAXIMUM_SELECTED_SECTIONS.
 */
package com.alravik.android.news.features.yoursections

import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.base.utils.SectionUtils
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.local_storage.PreferencesManager

class ManageSectionsView : FrameLayout {

    /**
     * Assigned in every constructor before the adapter is attached, so it is initialised once
     * construction ends.
     */
    private lateinit var recyclerView: RecyclerView
    // Modules that are never offered as selectable sections
    private val extraModuleExclusions = listOf(
        "contactus",
        "foryou_folder"
    )

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.manage_sections_view, this)
        recyclerView = findViewById(R.id.sections_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = ManageSectionsAdapter(
            NewsContent.getNavigation(context, R.raw.nav_config).allModules.filter {
                // Keeps a module only if its children list is non-null and non-empty and its name
                // is not excluded, so a module with an empty child list never gets a row.
                it.children != null && !it.children.isEmpty() && !extraModuleExclusions.contains(it.name)
            }
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.manage_sections_view, this)
        recyclerView = findViewById(R.id.sections_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = ManageSectionsAdapter(
            NewsContent.getNavigation(context, R.raw.nav_config).allModules.filter {
                it.children != null && !it.children.isEmpty() && !extraModuleExclusions.contains(it.name)
            }
        )
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.manage_sections_view, this)
        recyclerView = findViewById(R.id.sections_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = ManageSectionsAdapter(
            NewsContent.getNavigation(context, R.raw.nav_config).allModules.filter {
                it.children != null && !it.children.isEmpty() && !extraModuleExclusions.contains(it.name)
            }
        )
    }

    /**
     * Refers to the most recently created toast only; addedUi and maxCompacityUi each replace it
     * with a new instance.
     */
    private var toast: Toast? = null

    private inner class ManageSectionsAdapter(val sections: List<NavModule>) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.manage_sections_recycler_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount() = sections.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = sections[position]

            // Check the box if the item is selected in Preferences
            holder.checkbox.setOnCheckedChangeListener(null)
            // The listener was set to null just above so that setting isChecked on a recycled
            // holder does not fire the previous row's listener, which would write preferences and
            // analytics for the wrong item.
            holder.checkbox.isChecked = isSelected(holder.itemView.context, item.name)
            holder.label.text = item.displayName
            holder.highlight.setBackgroundColor(
                SectionUtils.getSectionColor(holder.itemView.context, item)
            )

            // This fires for toggles made after binding, including the programmatic toggle() in
            // the row click handler below.
            holder.checkbox.setOnCheckedChangeListener { button, isChecked ->
                if (isChecked) {
                    AnalyticsUtility.gaModuleOptionToggle(button.context, "yourSections", analyticsAction(item.displayName, "on"))
                    // The stored list is updated before addedUi runs, so the count shown in the
                    // toast already includes this item, e.g. "(3/5)" for the third pick.
                    PreferencesManager.setSelectedSections(button.context, item.name)
                    addedUi(item.displayName)
                } else {
                    // Read before the removal so the current your-section can be compared by name
                    // against every child of the module being removed.
                    val yourSection = Utils.getCurrentlySelectedYourSection(context)

                    AnalyticsUtility.gaModuleOptionToggle(button.context, "yourSections", analyticsAction(item.displayName, "off"))
                    // Remove the section from Preferences
                    PreferencesManager.removeSelectedSections(button.context, item.name)

                    // Clear the current "your section" if it belongs to the removed section
                    item.children.firstOrNull { it.name == yourSection?.name }?.let {
                        PreferencesManager.setSelectedYourSection(context, "")
                    }
                }
            }

            holder.itemView.setOnClickListener {
                // At the cap, tapping an unchecked row only shows the warning toast. For example,
                // with 5 stored, tapping an unchecked row shows the toast and changes nothing,
                // while tapping a checked row unchecks it and leaves 4.
                if (isMaxCompacity(it.context) && !holder.checkbox.isChecked) {
                    maxCompacityUi()
                }
                // This condition is the exact complement of the one above, so a tap either toggles
                // the checkbox or shows the warning, never both.
                if (isMaxCompacity(it.context).not() || holder.checkbox.isChecked) holder.checkbox.toggle()
            }
        }

        private fun addedUi(itemDisplayName: String) {
            // For a module shown as "World" with three sections stored, the final text becomes
            // "World\nhas been added (3/5)".
            val infoText = String.format(
                "has been added (%1\$d/%2\$d)",
                PreferencesManager.getSelectedSections(context).size,
                MAXIMUM_SELECTED_SECTIONS
            )

            val fullText = "$itemDisplayName\n$infoText"
            val spannable = SpannableStringBuilder(fullText).apply {
                // Both spans cover only the display name's characters, so the first line is 1.3
                // times larger and bold while the count line keeps the default style.
                setSpan(
                    RelativeSizeSpan(1.3f),
                    0,
                    itemDisplayName.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(StyleSpan(Typeface.BOLD), 0, itemDisplayName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            val layout = LayoutInflater.from(context).inflate(
                R.layout.options_selection_toast,
                findViewById(R.id.toast_layout_root)
            )
            layout.findViewById<TextView>(R.id.toast_textview).text = spannable
            toast = Toast(context.applicationContext)
            // The y offset from the bottom equals the gap between the window bottom and this
            // view's bottom, so the toast's bottom lines up with the view's bottom edge.
            toast?.setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL, 0, getDistanceFromBottomOfWindow())
            toast?.setView(layout)
            toast?.show()
        }

        private fun maxCompacityUi() {
            val maxCompacityText =
                "Maximum Sections Selected\nRemove one or more to change your selections."

            val spannable = SpannableStringBuilder(maxCompacityText).apply {
                // Characters 0 to 25 are exactly "Maximum Sections Selected", so only the first
                // line is bold.
                setSpan(StyleSpan(Typeface.BOLD), 0, 25, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }

            val layout = LayoutInflater.from(context).inflate(
                R.layout.options_selection_toast,
                findViewById(R.id.toast_layout_root)
            )
            layout.findViewById<TextView>(R.id.toast_textview).text = spannable
            toast = Toast(context.applicationContext)
            toast!!.setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL, 0, getDistanceFromBottomOfWindow())
            toast!!.setView(layout)
            toast!!.duration = Toast.LENGTH_LONG
            toast!!.show()
        }

        private fun analyticsAction(itemDisplayName: String, onOff: String): String {
            // For example, "Top Stories" with "on" becomes "top_stories_on"; only spaces are
            // replaced.
            return "${itemDisplayName.lowercase().replace(" ", "_")}_$onOff"
        }

        // Convenience method for checking if an item is selected
        private fun isSelected(c: Context, section: String): Boolean {
            // Membership is checked by module name against the stored selections, read fresh on
            // each bind.
            return PreferencesManager.getSelectedSections(c).contains(section)
        }

        private fun isMaxCompacity(context: Context): Boolean {
            // Returns true only when the stored count equals the cap, e.g. 5 of 5.
            return PreferencesManager.getSelectedSections(context).size == MAXIMUM_SELECTED_SECTIONS
        }
    }

    private fun getDistanceFromBottomOfWindow(): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val positionInWindow = IntArray(2)
        getLocationOnScreen(positionInWindow)
        // Uses the display size and this view's on-screen top. With a display height of 2000, a
        // view top of 1200 and a height of 600, the result is 2000 - (1200 + 600) = 200.
        return size.y - (positionInWindow[1] + height)
    }

    companion object {
        /**
         * Serves both as the limit checked by isMaxCompacity and as the denominator shown in the
         * "has been added" toast.
         */
        const val MAXIMUM_SELECTED_SECTIONS = 5
    }

    /**
     * Each child view is looked up once, when a row is inflated, and reused on every rebind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkbox: CheckBox = view.findViewById(R.id.section_checkbox)
        val label: TextView = view.findViewById(R.id.section_name)
        val highlight: View = view.findViewById(R.id.section_highlight)
    }
}
