/*
 * Debug-screen Compose controls for the "your sections" feature. EnableYourSections loads the
 * navigation config and keeps modules that have children, minus two named folders. A button opens
 * PopUp, where the user picks one module by name. On confirm, the pick is saved as a JSON
 * section-engagement profile. DisableYourSections clears that profile and the stored section
 * selections, and ReEnableYourSectionsPromo resets the promo-closed flag.
 */
package com.alravik.android.news.features.settings.test_options

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.fasterxml.jackson.core.JsonProcessingException
import com.alravik.android.content.Parser
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.alravik.android.news.R
import com.alravik.android.news.features.local_storage.PreferencesManager as LocalPreferencesManager

@Composable
fun PopUp(
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
    data: List<NavModule>
) {
    // Back presses and outside taps don't dismiss the dialog, so in this code it closes only
    // through Cancel or Confirm.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        // Precondition: data must be non-empty, since data[0] gives the initial selection. The
        // state lives only while the dialog is composed, so each reopening starts again at the
        // first entry.
        val (selectedOption, onOptionSelected) = remember { mutableStateOf(data[0].name) }
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .wrapContentHeight(),
            shape = RoundedCornerShape(16.dp)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(text = "Select a section", style = MaterialTheme.typography.h6)
                // The row and its radio button both set the selection by name, so tapping either
                // one selects it. Modules with duplicate names would show as selected together.
                data.forEach { navModule ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(
                                selected = navModule.name == selectedOption,
                                onClick = SelectModuleOption(onOptionSelected, navModule)
                            )
                    ) {
                        RadioButton(
                            selected = navModule.name == selectedOption,
                            onClick = SelectModuleOptionAgain(onOptionSelected, navModule)
                        )
                        Text(text = navModule.name)
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                Row {
                    Button(onClick = onDismiss) {
                        Text("Cancel", color = Color.White)
                    }
                    // The current selectedOption is captured here. Each selection recomposes the
                    // dialog and builds a new instance, so Confirm always passes the latest pick.
                    Button(onClick = ConfirmSelectedOption(onConfirm, selectedOption)) {
                        Text("Confirm", color = Color.White)
                    }
                }
            }
        }
    }
}

@Composable
fun EnableYourSections() {
    val context = LocalContext.current
    val navConfig =
        NewsContent.getNavigation(context, R.raw.nav_config)
    val excludedFolders =
        listOf("contactus", "foryou_folder")
    // Only modules whose children list is non-null and non-empty count as sections.
    val allSections =
        navConfig.allModules
            .filter {
                !it.children.isNullOrEmpty()
            }
    // The folder list excludes the two names in excludedFolders, but allSections still counts
    // them.
    val folders =
        allSections
            .filter {
                !excludedFolders.contains(it.name)
            }
    // showDialog is remembered across recompositions and toggles whether PopUp is composed.
    val showDialog = remember { mutableStateOf(false) }
    Button(onClick = {
        showDialog.value = true
    }) {
        Text(text = "Pop up")
    }

    if (showDialog.value) {
        PopUp(
            onDismiss = {
                showDialog.value = false
            },
            onConfirm = { selectedOption ->
                val profile =
                    mapOf(
                        selectedOption to allSections.size + 1
                    )
                try {
                    // The profile maps the chosen name to allSections.size + 1. For example, with
                    // 5 sections and "world" chosen, the stored JSON is {"world":6}. A
                    // serialization failure is swallowed, and the dialog still closes.
                    PreferencesManager.setSectionEngagementProfile(
                        context,
                        Parser.objectMapper.writeValueAsString(
                            profile
                        )
                    )
                } catch (e: JsonProcessingException) {
                    // Ignore
                }
                showDialog.value = false
            },
            data = folders
        )
    }
}

@Composable
fun DisableYourSections() {
    val context = LocalContext.current
    // Clears the engagement profile and the selected section first. It then reads the stored
    // selections and removes each one individually.
    Button(onClick = {
        PreferencesManager.setSectionEngagementProfile(context, null)
        LocalPreferencesManager.setSelectedYourSection(context, null)
        val selectedYourSections =
                    LocalPreferencesManager.getSelectedSections(context)
        selectedYourSections.forEach {
            LocalPreferencesManager.removeSelectedSections(context, it)
        }
        Toast.makeText(context, "Your Sections Disabled", Toast.LENGTH_LONG).show()
    }) {
        Text("Disable YS")
    }
}

@Composable
fun ReEnableYourSectionsPromo() {
    val context = LocalContext.current
    // Resets the promo-closed flag to false and confirms with a toast.
    Button(onClick = {
        LocalPreferencesManager.setYourSectionPromoClosed(context, false)
        Toast.makeText(context, "Your Sections Promo Re-Enabled", Toast.LENGTH_LONG).show()
    }) {
        Text("Re-Enable Your Sections Promo")
    }
}
