package com.alravik.android.news.features.base.news

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The state of the app's navigation that outlives its screens.
 */
@HiltViewModel
class NavigationViewModel @Inject constructor() : ViewModel()
