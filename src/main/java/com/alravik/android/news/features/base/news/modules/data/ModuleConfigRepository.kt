package com.alravik.android.news.features.base.news.modules.data

/**
 * Where the front module view holders read the modules' configuration from.
 */
interface ModuleConfigRepository
