/*
 * Keeps all LinearLayoutManager behaviour but reports no support for predictive item animations,
 * so RecyclerView skips the pre-layout pass those animations need.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical list layout without predictive item animations, which a front's list, whose rows
 * change while it scrolls, can't run safely.
 */
open class NpaLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
