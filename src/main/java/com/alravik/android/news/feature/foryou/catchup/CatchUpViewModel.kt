/*
 * Holds the header values of the For You catch-up. Each is computed once from its use case when
 * the view model is created, so a screen that stays open across a boundary such as noon keeps the
 * earlier values. The greeting reads the clock again through its own time-of-day use case.
 */
package com.alravik.android.news.feature.foryou.catchup

import androidx.lifecycle.ViewModel
import com.alravik.android.news.feature.foryou.catchup.GetTimeOfDayUseCase.TimeOfDay
import javax.inject.Inject

/**
 * The head of the For You catch-up: the greeting, the date line and the part of the day, read when
 * the view model is made.
 */
class CatchUpViewModel @Inject constructor(
    getTimeOfDayUseCase: GetTimeOfDayUseCase,
    getUserGreetingUseCase: GetUserGreetingUseCase,
    getDateStringUseCase: GetDateStringUseCase
) : ViewModel() {
    val timeOfDay: TimeOfDay = getTimeOfDayUseCase()
    val greeting: String = getUserGreetingUseCase()
    val date: String = getDateStringUseCase()
}
