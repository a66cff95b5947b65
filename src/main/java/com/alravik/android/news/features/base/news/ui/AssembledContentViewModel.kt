package com.alravik.android.news.features.base.news.ui

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The view model of a front's assembled content rows; it holds no state of its own yet.
 */
@HiltViewModel
class AssembledContentViewModel @Inject constructor() : ViewModel()
