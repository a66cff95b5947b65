/*
 * Fills QuadeviaBuildProps from the static EEditionConfig.quadevia settings and the installed
 * package's info. The token is left at its empty default for GetQuadeviaBuildPropsUseCase to set.
 */
package com.alravik.android.news.features.e_edition

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import com.alravik.android.configuration.impl.EEditionConfig
import com.alravik.android.news.R
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject

/**
 * The native reader's build props without the reader's token: the publication's settings from
 * the e-edition configuration, and this app's id, name, version and language.
 */
class GetQuadeviaResourcesUseCase @Inject constructor(@ApplicationContext private val context: Context) {
    operator fun invoke(): QuadeviaBuildProps {
        // Flags 0 asks only for basic package info about this app's own package.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val publication = EEditionConfig.quadevia
        // PackageInfoCompat reads the version code as a long on every release before it is turned
        // into a string, a null versionName becomes empty, and locale is the language code only,
        // e.g. "en" under English (US).
        return QuadeviaBuildProps(
            psetup = publication.psetup,
            machine = publication.machine,
            locale = Locale.getDefault().language,
            isAddOn = publication.isAddOn,
            lockedOrientation = publication.lockedOrientation,
            lockedOrientationDevice = publication.lockedOrientationDevice,
            appVersionCode = PackageInfoCompat.getLongVersionCode(packageInfo).toString(),
            appVersionName = packageInfo.versionName.orEmpty(),
            androidAppId = context.packageName,
            appName = context.getString(R.string.app_name),
            apiKey = publication.apiKey
        )
    }
}
