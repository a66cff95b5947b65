/*
 * Shows a navigation module's promotional page as a pager section. newInstance stores the module's
 * URL in the arguments, and onCreateView hands that URL to a PromoViewContainer.
 */
package com.alravik.android.news.features.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alravik.android.content.nav.entities.NavModule

/**
 * A section of type PROMO in the section pager: the promotional page at the module's address.
 */
class FragmentInlinePromo : Fragment() {

    /**
     * The URL is read from the arguments, which survive recreation; a missing URL reaches setData
     * as null, and then nothing loads.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PromoViewContainer(inflater.context).apply { setData(arguments?.getString(URL_ARG)) }

    companion object {
        private const val URL_ARG = "FragmentInlinePromo.URL"

        @JvmStatic
        fun newInstance(module: NavModule): FragmentInlinePromo =
            FragmentInlinePromo().apply { arguments = Bundle().apply { putString(URL_ARG, module.url) } }
    }
}
