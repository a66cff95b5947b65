/*
 * Lets testers name, pick and load a dynamic app config URL. Three saved name slots come from
 * preferences and are shown by radioButtonUI as numbered radio buttons. updateDialog edits one
 * slot, saves all slots as a comma-joined string and redraws the buttons. The load button turns
 * the checked button's name into remoteConfigUrl + name + ".js", stores it as the selected URL and
 * loads it through ApplicationConfiguration, falling back to UrlProducer's URL when the selection
 * is empty. The stored selection is shared state, because radioButtonUI reads it to re-check the
 * matching button.
 */
package com.alravik.android.news.features.settings.test_options

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.alravik.android.configuration.IApplicationConfiguration
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.IAnalyticsService
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.R
import com.alravik.android.news.features.base.utils.UrlProducer
import com.alravik.android.news.features.base.utils.Utils
import com.alravik.android.news.features.configuration.ApplicationConfiguration
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ActivityRemoteConfigQA : Hilt_ActivityRemoteConfigQA() {

    @Inject lateinit var analytics: IAnalyticsService
    @Inject lateinit var preferences: IPreferencesRepository
    @Inject lateinit var appConfig: IApplicationConfiguration

    /**
     * Prefix for every URL built here: the load handler and radioButtonUI append a slot name and
     * ".js", and the local-config button appends the app version and "2.js".
     */
    var remoteConfigUrl = "https://cdn.news.example/android/app/dynamic_config_"
    var cancelableRequest: CancelableRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote_config_qa)

        val rbGroup:RadioGroup = findViewById(R.id.radioConfig)
        findViewById<Button>(R.id.loadRemoteConfig).setOnClickListener {
            val selectedId : Int = rbGroup.checkedRadioButtonId
            // Null when no button is checked, in which case the click does nothing.
            val radioButton : RadioButton? = rbGroup.findViewById(selectedId)
            if (radioButton != null) {
                var text = radioButton.text
                // drop the "N. " prefix shown on the radio button
                text = text.subSequence(3, text.length).toString().trim()

                // Placeholder labels and names containing config_production store an empty
                // selection, which the step below treats as "use the default URL"; for example,
                // the label "2. beta" gives "beta", stored as remoteConfigUrl + "beta.js".
                if (text.isNotEmpty() && !text.contains("[ADD URL") && !text.contains("config_production")) {
                    text = "$remoteConfigUrl$text.js"
                    preferences.setSelectedRemoteConfigURL(text)
                } else {
                    preferences.setSelectedRemoteConfigURL("")
                }

                var defaultUrl = UrlProducer.produceDynamicConfigUrl(applicationContext)
                if (preferences.getSelectedRemoteConfigURL() != "") {
                    defaultUrl = preferences.getSelectedRemoteConfigURL()
                }

                ApplicationConfiguration.loadAppConfig(applicationContext, defaultUrl, null)
            }
        }

        findViewById<Button>(R.id.btnLocalConfig).setOnClickListener {
            // The version-based URL is saved as the selection before the config is reset to null
            // and set again from getAppConfig, so that read runs after the preference has changed.
            val url = remoteConfigUrl + Utils.getAppVersion(applicationContext) + "2.js"

            preferences.setSelectedRemoteConfigURL(url)
            ApplicationConfiguration.setAppConfig(this, null)
            ApplicationConfiguration.setAppConfig(this, ApplicationConfiguration.getAppConfig(applicationContext))
        }

        radioButtonUI()
        findViewById<Button>(R.id.editTargetingURL1).setOnClickListener { view -> updateDialog(view, 0) }
        findViewById<Button>(R.id.editTargetingURL2).setOnClickListener { view -> updateDialog(view, 1) }
        findViewById<Button>(R.id.editTargetingURL3).setOnClickListener { view -> updateDialog(view, 2) }
    }

    private fun radioButtonUI() {
        // Falls back to three null slots when nothing is saved, so each branch below shows its
        // placeholder.
        val urlArray = preferences.getSavedRemoteConfigURLs() ?: arrayOfNulls(3)
        var defaultSelectedURL = preferences.getSelectedRemoteConfigURL()

        // A slot that is empty or holds the text "null" (what joinToString writes for a null
        // entry) gets the placeholder. Labels use a three-character "N. " prefix, which the load
        // handler strips. A button is checked only when remoteConfigUrl + name + ".js" equals the
        // stored selection.
        if (!TextUtils.isEmpty(urlArray[0]) && !"null".contentEquals(urlArray[0].toString())) {
            findViewById<RadioButton>(R.id.radioZero).setText("1. ${urlArray[0]}")
            if (remoteConfigUrl+urlArray[0].toString()+".js" == defaultSelectedURL)
                findViewById<RadioButton>(R.id.radioZero).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radioZero).setText("1. [ADD URL (1)]")
        }

        if (!TextUtils.isEmpty(urlArray[1]) && !"null".contentEquals(urlArray[1].toString())) {
            findViewById<RadioButton>(R.id.radioOne).setText("2. ${urlArray[1]}")
            if (remoteConfigUrl+urlArray[1].toString()+".js" == defaultSelectedURL)
                findViewById<RadioButton>(R.id.radioOne).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radioOne).setText("2. [ADD URL (2)]")
        }

        if (!TextUtils.isEmpty(urlArray[2]) && !"null".contentEquals(urlArray[2].toString())) {
            findViewById<RadioButton>(R.id.radioTwo).setText("3. ${urlArray[2]}")
            if (remoteConfigUrl+urlArray[2].toString()+".js" == defaultSelectedURL)
                findViewById<RadioButton>(R.id.radioTwo).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.radioTwo).setText("3. [ADD URL (3)]")
        }
    }

    private fun updateDialog(view: View, index: Int) {
        val urlArray = preferences.getSavedRemoteConfigURLs() ?: arrayOfNulls(3)

        val builder = AlertDialog.Builder(view.context)
        builder.setTitle("Update URL")

        val input = EditText(view.context)
        input.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // Prefills the field with the slot's current value, or leaves it empty when the index is
        // outside the saved list.
        val currentValue = if (index >= 0 && index <= urlArray.lastIndex) urlArray[index] else ""
        input.setText(currentValue)
        builder.setView(input)

        builder.setPositiveButton("Save") { di: DialogInterface?, _: Int ->
            urlArray[index] = input.text.toString()
            // All slots are written back as one comma-joined string, and radioButtonUI then
            // redraws the labels from that saved value.
            preferences.setSavedRemoteConfigURLs(urlArray.joinToString(","))

            radioButtonUI()
            di?.cancel()
        }
        builder.setNegativeButton("Cancel") { di: DialogInterface?, _: Int ->
            di?.cancel()
        }

        builder.show()
    }

    override fun onStop() {
        super.onStop()
        cancelableRequest?.cancel()
    }
}
