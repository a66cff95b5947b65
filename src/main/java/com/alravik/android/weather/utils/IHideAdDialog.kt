package com.alravik.android.weather.utils

/**
 * The dialog the weather screens show to offer hiding their ads.
 */
interface IHideAdDialog
