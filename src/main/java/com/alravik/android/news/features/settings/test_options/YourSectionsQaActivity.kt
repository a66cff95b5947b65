/*
 * Shows the YourSections composable inside AlravikNewsTheme so this QA screen uses the app's
 * theme; the activity keeps no state of its own.
 */
package com.alravik.android.news.features.settings.test_options

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import com.alravik.android.common.ui.compose.AlravikNewsTheme

class YourSectionsQaActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AlravikNewsTheme {
                YourSections.YourSections()
            }
        }
    }
}
