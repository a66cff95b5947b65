/*
 * Builds the greeting text. It picks the morning, afternoon or evening string for the current time
 * of day. When the subscription repository reports the reader as logged in, it puts that greeting
 * into the signed-in string as its format argument.
 */
package com.alravik.android.news.feature.foryou.catchup

import android.content.Context
import com.alravik.android.news.R
import com.alravik.android.news.feature.foryou.catchup.GetTimeOfDayUseCase.TimeOfDay
import com.alravik.android.subscriptions.SubscriptionRepository
import javax.inject.Inject

/**
 * The For You greeting for the time of day; a signed-in reader is welcomed back.
 */
class GetUserGreetingUseCase @Inject constructor(
    private val context: Context,
    private val getTimeOfDayUseCase: GetTimeOfDayUseCase,
    private val subscriptionRepository: SubscriptionRepository
) {
    operator fun invoke(): String {
        val greeting = context.getString(
            when (getTimeOfDayUseCase()) {
                TimeOfDay.MORNING -> R.string.catch_up_greeting_morning
                TimeOfDay.AFTERNOON -> R.string.catch_up_greeting_afternoon
                TimeOfDay.EVENING -> R.string.catch_up_greeting_evening
            }
        )
        // Only a value of exactly true counts as logged in. A false value, or a null one that is
        // not yet known, gives the plain greeting.
        return if (subscriptionRepository.loggedIn.value == true) {
            context.getString(R.string.catch_up_greeting_signed_in, greeting)
        } else greeting
    }
}
