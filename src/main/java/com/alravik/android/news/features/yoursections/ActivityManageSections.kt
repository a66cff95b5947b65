/*
 * Activity that only inflates the manage-sections layout and sets the Your Sections title; any
 * further behaviour comes from that layout's contents. getIntent builds the plain launch intent,
 * with no extras.
 */
package com.alravik.android.news.features.yoursections

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alravik.android.news.R
import com.alravik.android.news.features.base.BaseActivity

/**
 * The screen where the reader picks the sections of Your Sections.
 */
class ActivityManageSections : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_sections)
        setTitle(R.string.your_sections)
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, ActivityManageSections::class.java)
    }
}
