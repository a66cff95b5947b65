package com.alravik.android.content.gup.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The meta block of a GUP answer; status is the HTTP-style result code (200, 500, ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GupMeta(val status: Int = 0)
