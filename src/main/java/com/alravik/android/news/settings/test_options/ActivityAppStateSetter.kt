/*
 * A test-options screen for editing the stored section engagement profile and suggested section
 * channels. The activity receives both repositories through Hilt and passes them to the adapter,
 * which passes them to its single row view holder. The row loads the current values from
 * PreferencesManager and strips their JSON brackets for editing. Update writes the text back
 * through IPreferencesRepository with the brackets restored, and Clear empties both values; each
 * button also resets the reader profile's last section read.
 */
package com.alravik.android.news.settings.test_options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.euclid_repository.IReaderProfileRepository
import com.alravik.android.news.settings.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ActivityAppStateSetter : Hilt_ActivityAppStateSetter() {


    @Inject
    lateinit var preferences: IPreferencesRepository

    @Inject
    lateinit var readerProfileRepository: IReaderProfileRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.settings_test_options_activity_app_state_setter)
        val backButton = findViewById<ImageView>(R.id.back_button)
        backButton.setOnClickListener { finish() }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // This has to come after super.onCreate, because the Hilt base class injects the lateinit
        // repositories there and reading them earlier throws.
        recyclerView?.adapter = AppStateRecyclerAdapter(preferences, readerProfileRepository)
    }


    class AppStateRecyclerAdapter(
        val preferences: IPreferencesRepository,
        val readerProfileRepository: IReaderProfileRepository
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_item_smart_prompt, parent, false)
            return SmartPrompt(view, preferences, readerProfileRepository)
        }

        /**
         * The cast holds because onCreateViewHolder only ever creates SmartPrompt holders.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as SmartPrompt).bind()
        }

        override fun getItemCount(): Int {
            // The list always has exactly one row, so the recycler is used as a scrolling
            // container for a single form.
            return 1
        }

        class SmartPrompt(
            view: View,
            val preferences: IPreferencesRepository,
            val readerProfileRepository: IReaderProfileRepository
        ) : RecyclerView.ViewHolder(view) {

            val sectionCounts: EditText = itemView.findViewById<EditText>(R.id.sectionCountsInput)
            val suggested: EditText = itemView.findViewById<EditText>(R.id.suggestedChannelsInputBox)
            val update: Button = itemView.findViewById<Button>(R.id.updateBtn)
            val clear: Button = itemView.findViewById<Button>(R.id.clearBtn)

            /**
             * Values are read through PreferencesManager with the item's context but written
             * through the injected IPreferencesRepository.
             */
            fun bind() {
                val existingEngagementCounts =
                    PreferencesManager.getSectionEngagementProfile(itemView.context)
                sectionCounts.setText(cleanUp(existingEngagementCounts))
                val existingSuggestedChannels =
                    PreferencesManager.getSuggestedSectionChannels(itemView.context)
                suggested.setText(cleanUp(existingSuggestedChannels))

                update.setOnClickListener {
                    readerProfileRepository.lastSectionRead = ""
                    // The edited text is wrapped back into its brackets as typed, so an input of
                    // "a, b" is stored as "[a, b]", keeping the spaces cleanUp added.
                    preferences.setSuggestedSectionChannels("[" + suggested.text + "]")
                    preferences.setSectionEngagementProfile("{" + sectionCounts.text + "}")
                    Toast.makeText(it.context, "Success", Toast.LENGTH_LONG).show()
                }
                // Clear stores empty strings rather than bracketed empty collections, and unlike
                // Update it shows no toast.
                clear.setOnClickListener {
                    readerProfileRepository.lastSectionRead = ""
                    preferences.setSectionEngagementProfile("")
                    preferences.setSuggestedSectionChannels("")
                    sectionCounts.setText("")
                    suggested.setText("")
                }
            }

            /**
             * Every bracket and brace is removed wherever it appears, so nested structure is
             * flattened. For example, {"a":3,"b":1} becomes "a":3,"b":1 after stripping, then "a":
             * 3,"b": 1, then "a": 3, "b": 1. A null value yields an empty field.
             */
            private fun cleanUp(json: String?): String {
                if (json == null) {
                    return ""
                }
                var clean = json.replace("[", "")
                clean = clean.replace("]", "")
                clean = clean.replace("{", "")
                clean = clean.replace("}", "")
                clean = clean.replace(":", ": ")
                return clean.replace(",", ", ")
            }
        }
    }
}
