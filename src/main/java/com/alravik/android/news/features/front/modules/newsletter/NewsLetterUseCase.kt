/*
 * Keeps one process-wide list of offered newsletters and chooses which of them to show on a given
 * front. loadNewsletterDetails fetches the list in a coroutine and posts it to configsLiveData
 * only on success. insert then filters that list against the stored subscriptions, the close
 * counter and today's date. It returns null until a list has arrived, and an empty list when
 * nothing matches.
 */
package com.alravik.android.news.features.front.modules.newsletter

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.alravik.android.configuration.impl.NewsLetterConfig
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.features.local_storage.PreferencesManager

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object NewsLetterUseCase {
    val configsLiveData = MutableLiveData<List<NewsLetterConfig>>()
    fun insert(context: Context, front: String): List<NewsLetterConfig>? {
        configsLiveData.value?.let {
            val signedUpConfigsListString = PreferencesManager.getNewsLetterSubscriptions(context)
            val signedUpConfigsList = signedUpConfigsListString.split(",")
            val currentManuallyClosedCount = PreferencesManager.getUserClosedNewsletterModuleCounter(context)
            val today = Calendar.getInstance().time

            return ArrayList<NewsLetterConfig>().apply {
                for (config in it) {
                    // Matches keep the order of the loaded list.
                    if (matchingNewsLetter(config, front, signedUpConfigsList, today, currentManuallyClosedCount)) add(config)
                }
            }
        }
        return null
    }

    /**
     * For a match, the config's fronts must hold the lowercased front name and the config must be
     * enabled. The user must not already be subscribed. The newsletter must have started, must not
     * have ended, and the user must have closed the module fewer times than the threshold. For
     * example, with closingThreshold 3, the module stops showing after the third close.
     */
    internal fun matchingNewsLetter(config: NewsLetterConfig, front: String, subscriptions: List<String>, today: Date, currentManuallyClosedCount: Int): Boolean =
        config.fronts.contains(front.lowercase()) &&
            config.enabled &&
            (!subscriptions.contains(config.listCode)) &&
            (config.start == null || isSameDate(config.start!!, today) || config.start!!.before(today)) &&
            (config.end == null || config.end!!.after(today)) &&
            currentManuallyClosedCount < config.closingThreshold

    /**
     * Day-level comparison lets a start later today still count. For example, a start at 18:00
     * with now at 09:00 on the same day fails before() but passes here.
     */
    private fun isSameDate(date: Date, today: Date): Boolean {
        // The day is taken in the device's default time zone, and Locale.US fixes the digit
        // format.
        val sdf = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        return sdf.format(date) == sdf.format(today)
    }

    /** Loads the newsletters on offer, which [insert] then chooses from. */
    private suspend fun fetchNewsletterDetails(context: Context, url: String) {
        // A failed load is ignored, and any list posted earlier stays in place.
        NewsContent.loadNewsLetters(context, url).onSuccess { configsLiveData.postValue(it.newsletters) }
    }

    fun loadNewsletterDetails(url: String, ctx: Context) {
        // Each call launches in a new MainScope that nothing cancels.
        MainScope().launch {
            fetchNewsletterDetails(ctx, url)
        }
    }
}
