package com.alravik.android.news.utils

import com.alravik.android.configuration.impl.AtomsExpression

/** The copy variant [id] of an Atoms module, or its "default" variant when it has no such one. */
fun Map<String, AtomsExpression>.getOrGetDefault(id: String): AtomsExpression? = this[id] ?: this["default"]
