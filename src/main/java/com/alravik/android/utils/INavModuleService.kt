package com.alravik.android.utils

/**
 * The navigation configuration's modules, for the screens outside the app's own package (the weather screens).
 */
interface INavModuleService
