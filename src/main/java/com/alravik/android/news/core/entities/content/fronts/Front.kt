package com.alravik.android.news.core.entities.content.fronts

import com.alravik.android.news.core.entities.content.fronts.modules.Module

/**
 * A front made of modules, in the order they are shown.
 */
data class Front(val modules: List<Module>)
