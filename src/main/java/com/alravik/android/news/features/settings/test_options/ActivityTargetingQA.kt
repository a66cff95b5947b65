/*
 * A QA screen for targeting configuration: a tester keeps up to three URLs in preferences, picks
 * one to load remotely, or resets to the local configuration. radioButtonUI fills three radio
 * buttons from the saved list and checks the one equal to the selected URL. updateDialog edits one
 * slot, writes the list back and redraws the buttons. The remote button saves the chosen URL as
 * selected and keeps the returned request so onStop can cancel it.
 */
package com.alravik.android.news.features.settings.test_options

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import com.alravik.android.content.CancelableRequest
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.R
import com.alravik.android.news.features.base.targeting.TargetingConfiguration
import com.alravik.android.news.features.configuration.ConfigLoader
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ActivityTargetingQA : Hilt_ActivityTargetingQA() {
    @Inject
    lateinit var preferences : IPreferencesRepository

    /**
     * Holds the latest remote load for onStop; it stays null until the remote button first starts
     * a load.
     */
    var cancelableRequest: CancelableRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_targeting_q)

        val radioGroup = findViewById<RadioGroup>(R.id.radioConfig)
        val btnLocalConfig = findViewById<Button>(R.id.btnLocalConfig)
        val btnRemoteConfig = findViewById<Button>(R.id.loadRemoteConfig)

        btnRemoteConfig.setOnClickListener {
            val radioButton =
                radioGroup.findViewById<View>(radioGroup.checkedRadioButtonId) as? RadioButton
                    ?: return@setOnClickListener
            // Strip the "N. " label prefix; the URL itself may contain dots
            val mRemoteUrl = radioButton.text.toString().split(".", limit = 2)[1]
            // Skips blank slots and placeholder labels, so nothing is stored or fetched for them;
            // e.g. "1. [ADD URL (1)]" splits to " [ADD URL (1)]", which is ignored.
            if (mRemoteUrl.trim().isNotEmpty() && !mRemoteUrl.contains("[ADD URL")) {
                preferences.setSelectedTargetingURL(mRemoteUrl.trim())

                cancelableRequest = ConfigLoader.TargetingConfigRetriever(applicationContext, mRemoteUrl.trim()).load()
            }
        }

        btnLocalConfig.setOnClickListener {
            // Nulling the shared config before the call keeps getTargetingConfig from handing back
            // the config already held there.
            TargetingConfiguration.targetingConfig = null
            TargetingConfiguration.getTargetingConfig(applicationContext)
        }
        radioButtonUI()

        // Indices 0 to 2 match the slots radioButtonUI reads, so each edit button changes the URL
        // its own radio button shows.
        findViewById<Button>(R.id.editTargetingURL1).setOnClickListener {
            updateDialog(it,0)
        }
        findViewById<Button>(R.id.editTargetingURL2).setOnClickListener {
            updateDialog(it,1)
        }
        findViewById<Button>(R.id.editTargetingURL3).setOnClickListener {
            updateDialog(it,2)
        }
    }

    /**
     * Labels get an "N. " prefix that the remote button strips off. An empty or null slot gets an
     * "[ADD URL" placeholder instead, and a slot is checked only when its text equals the selected
     * URL exactly.
     */
    private fun radioButtonUI() {
        val urls  = preferences.getSavedTargetingURLs()
        val selectedURL = preferences.getSelectedTargetingURL()
        if(urls[0].isNullOrEmpty()){
            findViewById<RadioButton>(R.id.radioZero).text = "1. [ADD URL (1)]"
        }else{
            findViewById<RadioButton>(R.id.radioZero).text = "1. ${urls[0]}"
            if(urls[0] == selectedURL)findViewById<RadioButton>(R.id.radioZero).isChecked = true
        }

        if(urls[1].isNullOrEmpty()){
            findViewById<RadioButton>(R.id.radioOne).text = "2. [ADD URL (2)]"
        }else{
            findViewById<RadioButton>(R.id.radioOne).text = "2. ${urls[1]}"
            if(urls[1] == selectedURL)findViewById<RadioButton>(R.id.radioOne).isChecked = true
        }

        if(urls[2].isNullOrEmpty()){
            findViewById<RadioButton>(R.id.radioTwo).text = "3. [ADD URL (3)]"
        }else{
            findViewById<RadioButton>(R.id.radioTwo).text = "3. ${urls[2]}"
            if(urls[2] == selectedURL)findViewById<RadioButton>(R.id.radioTwo).isChecked = true
        }
    }

    private fun updateDialog(view:View, pos:Int) {
        val urls  = preferences.getSavedTargetingURLs()
        val builder: AlertDialog.Builder = AlertDialog.Builder(view.context)
        builder.setTitle("Update URL")
        val input = EditText(view.context)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        input.layoutParams = lp
        input.setText(urls[pos])
        builder.setView(input)
        builder.setPositiveButton(
            "Save"
        ) { dialog, which ->
            urls[pos] = input.text.toString()
            preferences.setSavedTargetingURLs(urls.joinToString(","))
            // Redraws the radio buttons so the edited URL shows at once.
            radioButtonUI()
            dialog?.cancel()
        }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog?.cancel() }
        builder.show()
    }

    override fun onStop() {
        super.onStop()
        // Cancels a remote load that is still pending when the screen stops.
        cancelableRequest?.cancel()
    }
}
