/*
 * Lists every configured local property that has an app id as a row with a checkbox, so the reader
 * can follow or unfollow it. The followed ids live in one Compose state, which is read once from
 * the legacy data source in onCreate. Each toggle replaces that list, which redraws the rows, and
 * then writes it straight back to the data source. A box can only be checked while fewer ids are
 * followed than the data source's maximum.
 */
package com.alravik.android.news.features.manage_publications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alravik.android.news.features.base.BaseActivity
import com.alravik.android.news.features.configuration.entities.LocalPropertiesConfiguration
import com.alravik.android.news.features.manage_publications.data.PublicationLegacyLocalDataSource

/**
 * Where the reader picks the local publications to follow, up to the number their access allows.
 */
class ActivityPublicationSelection : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val publications = PublicationLegacyLocalDataSource(applicationContext)
        // Properties without an app id are dropped here, which keeps the non-null assertion on
        // appId in each row from throwing.
        val properties = LocalPropertiesConfiguration.getLocalPropsConfig(applicationContext).localProperties
            .filter { it.appId != null }
        // Rows read followed.value during composition, so assigning a new list, rather than
        // changing the old one, is what redraws them.
        val followed = mutableStateOf(publications.getFollowedPublicationsList())
        setContent {
            LazyColumn {
                items(properties) { property ->
                    val appId = property.appId!!
                    val isFollowed = followed.value.contains(appId)
                    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(property.publicationName, Modifier.weight(1f))
                        // Followed rows stay enabled so they can always be unchecked, while the
                        // others are enabled only below the limit: with a maximum of 3 and 3
                        // followed, every unchecked row is disabled.
                        Checkbox(isFollowed, enabled = isFollowed || followed.value.size < publications.getMaxSelectedProperties(),
                            onCheckedChange = { checked ->
                                followed.value = if (checked) followed.value + appId else followed.value - appId
                                publications.setFollowedPublicationsList(followed.value)
                            })
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun getActivityPublicationSelectionIntent(context: Context): Intent =
            Intent(context, ActivityPublicationSelection::class.java)
    }
}
